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
    private final String appId;
    private boolean autoLoadAd = true;

    private PlayableAds(String appId) {
        this.appId = appId;
    }

    public static synchronized PlayableAds init(Context context, String appId) {
        instance = new PlayableAds(appId);
        return instance;
    }

    public static synchronized PlayableAds getInstance() {
        return instance;
    }

    public void setAutoLoadAd(boolean autoLoadAd) {
        this.autoLoadAd = autoLoadAd;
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
