/*
 * Connects AdMob rewarded video to native game code. Initialize runs on the UI thread and
 * initializes MobileAds, then starts the first load. RequestRewardedVideo saves the unit id in
 * mUnitID, then on the UI thread fetches the rewarded-video instance, attaches the shared listener
 * and loads a child-directed request. The listener callbacks update ready and post each event to
 * the GL thread. A close or a failed load calls RequestRewardedVideo again with mUnitID, so
 * loading continues with the last unit id given.
 */
package com.pridavik.pizzabusiness;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * isReady requires both a created ad object and a completed load; ready drops back to false after
 * each close, and a new ad is requested.
 */
public class AdMobWrapper {
    public static boolean isReady() {
        return mAd != null && ready;
    }

    /**
     * When no ad is loaded, native code gets onVideoEnded at once. Otherwise show runs on the UI
     * thread, and the started, watched and ended events come from the listener.
     */
    public static void show() {
        if(isReady()) {
            AppActivity.getInstance().runOnUiThread(
                new Runnable() {
                    public void run() {
                        mAd.show();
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
     * gameID is passed to MobileAds.initialize as the app id. Both steps run in one UI-thread
     * task, so the first load starts only after initialize has been called.
     */
    public static void Initialize(String gameID, String unitID) {
        AppActivity.getInstance().runOnUiThread(
            new Runnable() {
                public void run() {
                    MobileAds.initialize(AppActivity.getInstance(), gameID);
        
                    RequestRewardedVideo(unitID);
                }
            }
        );
    }

    private static void RequestRewardedVideo(final String unitID) {
        // Saved on the calling thread before the UI-thread post, so later close and retry handlers
        // reuse this unit.
        mUnitID = unitID;

        AppActivity.getInstance().runOnUiThread(
            new Runnable() {
                public void run() {
                    // The instance is fetched and the listener set again on every request, not
                    // only the first.
                    mAd = MobileAds.getRewardedVideoAdInstance(AppActivity.getInstance());
                    mAd.setRewardedVideoAdListener(listener);

                    // Every load request here is tagged for child-directed treatment.
                    AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
                    
                    mAd.loadAd(unitID, adRequest);
                }
            }
        );
    }

    private static native void onVideoReady(String unitId);
    private static native void onVideoStarted();
    private static native void onVideoWatched(String rewardType);
    private static native void onVideoEnded();

    private static RewardedVideoAd mAd = null;
    private static String mUnitID = null;
    /**
     * 30000 ms, which is a 30-second wait between a failed load and its retry.
     */
    private static final long LOAD_RETRY_DELAY_MILLIS = 30000;
    /**
     * Set true only in onRewardedVideoAdLoaded and set false only in onRewardedVideoAdClosed. A
     * failed load leaves it unchanged.
     */
    private static boolean ready = false;

    /**
     * Leaving the app is ignored; a failed load is requested again after a pause.
     */
    private static final RewardedVideoAdListener listener = new RewardedVideoAdListener(){
        @Override
        public void onRewardedVideoAdLoaded() {
            ready = true;

            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        // An empty string is sent in place of a unit id.
                        onVideoReady("");
                    }
                }
            );
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoStarted();
                    }
                }
            );
        }

        @Override
        public void onRewardedVideoAdClosed() {
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoEnded();
                    }
                }
            );

            // Cleared after onVideoEnded is posted, so show refuses to replay a used ad until the
            // new one loads.
            ready = false;

            RequestRewardedVideo(mUnitID);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Native code receives the reward type from the RewardItem, not the unit id.
            AppActivity.getInstance().runOnGLThread(
                new Runnable() {
                    public void run() {
                        onVideoWatched(rewardItem.getType());
                    }
                }
            );
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The retry is posted to the main looper and, after the delay, posts the load to the
            // UI thread again. errorCode is ignored. Each failure schedules one retry, so a unit
            // that keeps failing is retried every 30 seconds.
            new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                        RequestRewardedVideo(mUnitID);
                    }
                },
                LOAD_RETRY_DELAY_MILLIS
            );
        }
    };
}
