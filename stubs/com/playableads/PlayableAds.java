// Stand-in for the ZPlay PlayableAds SDK: requests fill; presenting plays the ad through, with the
// incentive, then closes. Callbacks are posted to the UI thread.
package com.playableads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class PlayableAds {
    private static PlayableAds instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> loadedAdUnits = new HashSet<>();

    public static synchronized PlayableAds init(Context context, String appId) {
        instance = new PlayableAds();
        return instance;
    }

    public static synchronized PlayableAds getInstance() {
        return instance;
    }

    /** Requests are only made by the caller here; automatic loading is not stood in for. */
    public void setAutoLoadAd(boolean autoLoadAd) {
    }

    public synchronized boolean canPresentAd(String adUnitId) {
        return loadedAdUnits.contains(adUnitId);
    }

    public void requestPlayableAds(final String adUnitId, final PlayPreloadingListener listener) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (PlayableAds.this) {
                    loadedAdUnits.add(adUnitId);
                }
                listener.onLoadFinished();
            }
        });
    }

    public synchronized void presentPlayableAD(String adUnitId, final PlayLoadingListener listener) {
        if (!loadedAdUnits.remove(adUnitId)) {
            listener.onAdsError(2005, "ad not ready");
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onVideoStart();
                listener.onVideoFinished();
                listener.playableAdsIncentive();
                listener.onAdClosed();
            }
        });
    }
}
