/*
 * Connects Unity Ads placements to native game code. isReady and show ask the SDK directly by
 * placement name and keep no state of their own. Initialize registers one static listener, whose
 * callbacks post ready, started, ended and watched events to the GL thread. Readiness arrives per
 * placement through onUnityAdsReady.
 */
package com.pridavik.pizzabusiness;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsWrapper {
    public static boolean isReady(final String placement) {
        return UnityAds.isReady(placement);
    }

    public static void show(final String placement) {
        // When the placement is not ready the native side gets onVideoEnded at once.
        if(UnityAds.isReady(placement)) {
            UnityAds.show(AppActivity.getInstance(), placement);
        } else {
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoEnded();
                    }
                }
            );
        }
    }

    public static void Initialize(String gameID) {
        // The final argument is the SDK's test-mode flag, here off.
        UnityAds.initialize(AppActivity.getInstance(), gameID, myListener, false);
    }

    private static native void onVideoReady(String placementId);
    private static native void onVideoStarted();
    private static native void onVideoWatched(String placementId);
    private static native void onVideoEnded();

    /**
     * The single listener instance passed to the SDK at initialization.
     */
    private static final UnityAdsListener myListener = new UnityAdsListener();

    private static class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String placementId) {
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoReady(placementId);
                    }
                }
            );
        }
    
        @Override
        public void onUnityAdsStart(final String placementId) {
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoStarted();
                    }
                }
            );
        }
    
        @Override
        public void onUnityAdsFinish(final String placementId, UnityAds.FinishState finishState) {
            // onVideoEnded is posted for every finish state. onVideoWatched is posted after it
            // only when the state is COMPLETED, so a skipped or failed video ends without a
            // reward.
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoEnded();
                    }
                }
            );
    
            if(finishState == UnityAds.FinishState.COMPLETED)
            {
                AppActivity.getInstance().runOnGLThread(
                    new Runnable() {
                        public void run() {
                            onVideoWatched(placementId);
                        }
                    }
                );
            }
        }
    
        /**
         * Errors reach no native callback.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, final String message) {
    
        }
    }
}
