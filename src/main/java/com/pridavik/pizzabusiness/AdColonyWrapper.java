/*
 * Connects AdColony rewarded interstitials to native game code, one zone at a time. Initialize
 * configures the SDK and requests an ad, and the shared listener stores the filled ad in the
 * static _ad, which isReady and show read. Each event for native code (ready, started, watched,
 * ended) is posted to the GL thread. After a close or an expiry, _ad is dropped and a new ad is
 * requested for the same zone, so a fill is requested again after each use.
 */
package com.pridavik.pizzabusiness;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

public class AdColonyWrapper {
    /**
     * True from onRequestFilled until onClosed or onExpiring clears _ad.
     */
    public static boolean isReady() {
        return _ad != null;
    }

    /**
     * With no ad held, native code gets onVideoEnded at once. Otherwise onVideoStarted follows a
     * successful show, and onVideoEnded comes later from onClosed.
     */
    public static void show() {
        if(isReady()) {
            AppActivity.getInstance().runOnUiThread(
                new Runnable() {
                    public void run() {
                        // onVideoStarted is sent to native code only when show reports success,
                        // and it runs on the GL thread. The ad may have closed or expired since
                        // show was called, so readiness is checked again here.
                        if(isReady() && _ad.show()) {
                            AppActivity.getInstance().runOnGLThread(
                                new Runnable() {
                                    public void run() {
                                        onVideoStarted();
                                    }
                                }
                            );
                        }
                    }
                }
            );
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

    /**
     * The zone given to configure is the same one that is requested right away.
     */
    public static void Initialize(String gameID, String zoneID) {
        AdColony.configure(AppActivity.getInstance(), gameID, zoneID);

        RequestRewardedVideo(zoneID);
    }

    /**
     * Each call installs a new reward listener in place of the previous one. It then asks for a
     * fill, which arrives asynchronously at listener.onRequestFilled.
     */
    private static void RequestRewardedVideo(String zoneID) {
        AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // Only successful rewards reach native code, tagged with the zone taken from the
                // reward.
                if(reward.success())
                {
                    AppActivity.getInstance().runOnGLThread(
                        new Runnable() {
                            public void run() {
                                onVideoWatched(reward.getZoneID());
                            }
                        }
                    );
                }
            }
        };

        AdColony.setRewardListener(rewardListener);

        AdColony.requestInterstitial(zoneID, listener);
    }

    private static native void onVideoReady(String zoneId);
    private static native void onVideoStarted();
    private static native void onVideoWatched(String zoneId);
    private static native void onVideoEnded();

    /**
     * Shared between the listener, which sets and clears it, and isReady and show, which read it.
     */
    private static AdColonyInterstitial _ad = null;

    private static final AdColonyInterstitialListener listener = new AdColonyInterstitialListener(){
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            _ad = ad;

            // The zone is read outside the Runnable so that the GL-thread task captures a final
            // local value.
            final String zoneID = ad.getZoneID();

            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoReady(zoneID);
                    }
                }
            );
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // _ad is cleared before the replacement is requested, so a fill that arrives at once
            // is kept.
            _ad = null;

            RequestRewardedVideo(ad.getZoneID());
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            // Cleared before the new request, as in onExpiring. onVideoEnded is posted only after
            // that request has started.
            _ad = null;

            RequestRewardedVideo(ad.getZoneID());

            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoEnded();
                    }
                }
            );
        }
    };
}
