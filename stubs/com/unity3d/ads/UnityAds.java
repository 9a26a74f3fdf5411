// Stand-in for the Unity Ads SDK: after initialize its default placement is ready; show plays it
// through and it is ready again. Callbacks are posted to the UI thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    static final String DEFAULT_PLACEMENT = "rewardedVideo";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener = null;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        fill(DEFAULT_PLACEMENT);
    }

    public static synchronized boolean isReady() {
        return !readyPlacements.isEmpty();
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static synchronized void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
        fill(placementId);
    }

    private static void fill(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (UnityAds.class) {
                    readyPlacements.add(placementId);
                }
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
