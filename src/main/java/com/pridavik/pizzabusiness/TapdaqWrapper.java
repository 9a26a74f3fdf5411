package com.pridavik.pizzabusiness;

import android.util.Log;

import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.model.rewards.TDReward;

/**
 * Bridges the Tapdaq SDK and native game code; SDK calls run on the UI thread and every native
 * callback is posted to the GL thread.
 */
public class TapdaqWrapper {
    public static boolean isRewardedVideoReady(final String placement) {
        return Tapdaq.getInstance().isRewardedVideoReady(AppActivity.getInstance(), placement);
    }

    public static void showRewardedVideo(final String placement) {
        // When nothing is ready the native side still gets onVideoEnded, so game code waiting on
        // the video always resumes.
        if (isRewardedVideoReady(placement)) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tapdaq.getInstance().showRewardedVideo(AppActivity.getInstance(), placement, new RewardedVideoListener(placement));
                }
            });
        } else {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onVideoEnded(placement);
                }
            });
        }
    }

    public static void loadRewardedVideo(final String placement) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapdaq.getInstance().loadRewardedVideo(AppActivity.getInstance(), placement, new RewardedVideoListener(placement));
            }
        });
    }

    public static boolean isInterstitialVideoReady(final String placement) {
        return Tapdaq.getInstance().isVideoReady(AppActivity.getInstance(), placement);
    }

    public static void showInterstitialVideo(final String placement) {
        if (isInterstitialVideoReady(placement)) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The interstitial reuses the rewarded listener, so its close also reports
                    // onVideoEnded for this placement.
                    Tapdaq.getInstance().showVideo(AppActivity.getInstance(), placement, new RewardedVideoListener(placement));
                }
            });
        } else {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onVideoEnded(placement);
                }
            });
        }
    }

    public static void loadInterstitialVideo(final String placement) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapdaq.getInstance().loadVideo(AppActivity.getInstance(), placement, new RewardedVideoListener(placement));
            }
        });
    }

    public static void showDebug() {
        Tapdaq.getInstance().startTestActivity(AppActivity.getInstance());
    }

    /**
     * One flag drives all three GDPR settings: true marks the user as subject to GDPR, without
     * consent and age restricted; false is the reverse.
     */
    public static void Initialize(final String app_id, final String client_key, final String[] deviceIds, final String[] otherIds, final boolean gdprRestricted) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TapdaqConfig config = new TapdaqConfig();

                config.setUserSubjectToGDPR(gdprRestricted ? STATUS.TRUE : STATUS.FALSE);
                config.setConsentGiven(!gdprRestricted);
                config.setIsAgeRestrictedUser(gdprRestricted);
                // Auto reload means the SDK requests a new ad after each show without another load
                // call.
                config.setAutoReloadAds(true);
                Tapdaq.getInstance().initialize(AppActivity.getInstance(), app_id, client_key, config, new TapdaqInitListener());
            }
        });
    }

    public static void setConsentGiven(boolean consentGiven, boolean ageRestricted) {
        // Subject-to-GDPR is set from consent alone, as its inverse: consent given means not
        // subject.
        Tapdaq.getInstance().setUserSubjectToGDPR(AppActivity.getInstance(),consentGiven? STATUS.FALSE : STATUS.TRUE);
        Tapdaq.getInstance().setContentGiven(AppActivity.getInstance(), consentGiven);
        Tapdaq.getInstance().setIsAgeRestrictedUser(AppActivity.getInstance(), ageRestricted);
    }
    
    public static void onPause() {
        Tapdaq.getInstance().onPause(AppActivity.getInstance());
    }

    public static void onResume() {
        Tapdaq.getInstance().onResume(AppActivity.getInstance());
    }

    /**
     * Native callbacks; they are only ever invoked from Runnables posted to the GL thread.
     */
    private static native void onVideoEnded(String placement);

    private static native void onVideoWatched(String placement);

    private static native void onVideoStarted(String placement);

    private static native void onVideoReady(String placement);

    private static native void onInitialized();

    /**
     * Carries the placement so every callback reports which placement it belongs to.
     */
    public static class RewardedVideoListener extends TMAdListener {
        private String mPlacement;

        RewardedVideoListener(String placement) {
            mPlacement = placement;
        }

        @Override
        public void didLoad() {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onVideoReady(mPlacement);
                }
            });
        }

        @Override
        public void didVerify(TDReward reward) {
            // Only a valid reward reports onVideoWatched; an invalid one leaves just the later
            // onVideoEnded from didClose.
            if (reward.isValid()) {
                AppActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onVideoWatched(mPlacement);
                    }
                });
            }
        }


        @Override
        public void willDisplay() {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onVideoStarted(mPlacement);
                }
            });
        }

        @Override
        public void didClose() {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onVideoEnded(mPlacement);
                }
            });

        }

        /**
         * Engagement, reward failure and user decline are only logged and never reach native code.
         */
        @Override
        public void didEngagement() {
            Log.d("Tapdaq", "didRewardFail: ");
        }

        @Override
        public void didRewardFail(TMAdError tmAdError) {
            Log.d("Tapdaq", "didRewardFail: ");
        }

        @Override
        public void onUserDeclined() {
            Log.d("Tapdaq", "onUserDeclined: ");
        }

    }

    public static class TapdaqInitListener extends TMInitListener {

        @Override
        public void didInitialise() {
            // The SDK hook runs first; the native side learns of initialisation only after it
            // returns.
            super.didInitialise();

            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onInitialized();
                }
            });
        }

        /**
         * Failure is not forwarded, so onInitialized never fires and native code gets no failure
         * signal.
         */
        @Override
        public void didFailToInitialise(TMAdError tmAdError) {
            super.didFailToInitialise(tmAdError);
        }
    }
}
