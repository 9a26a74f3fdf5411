// Stand-in for the Tapdaq SDK: loads fill; show plays the ad through (a valid reward for rewarded
// video) and, with auto reload, loads it again. Callbacks are posted to the UI thread.
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.model.rewards.TDReward;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {
    private static final Tapdaq instance = new Tapdaq();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> readyRewardedVideos = new HashSet<>();
    private final Set<String> readyVideos = new HashSet<>();
    private TapdaqConfig config = new TapdaqConfig();
    private boolean paused = false;

    public static Tapdaq getInstance() {
        return instance;
    }

    public TapdaqConfig config() {
        return config;
    }

    public boolean isPaused() {
        return paused;
    }

    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig tapdaqConfig, final TMInitListener listener) {
        config = tapdaqConfig;
        handler.post(new Runnable() {
            public void run() {
                listener.didInitialise();
            }
        });
    }

    public void setUserSubjectToGDPR(Context context, STATUS status) {
        config.setUserSubjectToGDPR(status);
    }

    public void setContentGiven(Context context, boolean consentGiven) {
        config.setConsentGiven(consentGiven);
    }

    public void setIsAgeRestrictedUser(Context context, boolean ageRestricted) {
        config.setIsAgeRestrictedUser(ageRestricted);
    }

    public void onPause(Activity activity) {
        paused = true;
    }

    public void onResume(Activity activity) {
        paused = false;
    }

    /** Opens the SDK's debugger screen. */
    public void startTestActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TestActivity.class));
    }

    public static class TestActivity extends Activity {
    }

    public synchronized boolean isRewardedVideoReady(Context context, String placement) {
        return readyRewardedVideos.contains(placement);
    }

    public synchronized boolean isVideoReady(Context context, String placement) {
        return readyVideos.contains(placement);
    }

    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        load(readyRewardedVideos, placement, listener);
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        load(readyVideos, placement, listener);
    }

    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        show(readyRewardedVideos, placement, listener, true);
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        show(readyVideos, placement, listener, false);
    }

    private void load(final Set<String> ready, final String placement, final TMAdListener listener) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (Tapdaq.this) {
                    ready.add(placement);
                }
                listener.didLoad();
            }
        });
    }

    private synchronized void show(final Set<String> ready, final String placement, final TMAdListener listener, final boolean rewarded) {
        if (!ready.remove(placement)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.willDisplay();
                if (rewarded) {
                    listener.didVerify(new TDReward(true));
                }
                listener.didClose();
                if (config.getAutoReloadAds()) {
                    load(ready, placement, listener);
                }
            }
        });
    }
}
