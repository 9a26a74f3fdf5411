/*
 * Takes the SDK's role toward TMZPlayAdapter. setUp creates an activity and checks that the
 * adapter has credentials only after initialise gets a network. The tests then load and show
 * through it and read the event list of its event handler. Shadows of PlayableAds replace
 * presentPlayableAD to close the ad early or raise an error, and every event check first drains
 * the main looper.
 */
package com.tapdaq.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayableAds;
import com.playableads.constants.BusinessConstants;
import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.model.config.TDNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Does the Tapdaq SDK's part: creates the adapter, initialises it, loads and shows through it. */
@RunWith(RobolectricTestRunner.class)
public class TMZPlayAdapterTest {
    private final TMZPlayAdapter adapter = new TMZPlayAdapter();
    /**
     * Shared by load, readiness and show in the rewarded tests.
     */
    private final TDAdRequest rewarded = new TDAdRequest(3, "unit1");
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(adapter.hasCredentials(activity));
        adapter.initialise(activity, new TDNetwork("zplay-app"));
        assertTrue(adapter.hasCredentials(activity));
        assertTrue(adapter.canDisplayRewardedVideo(activity));
    }

    private void assertEvents(String... expected) {
        ShadowLooper.idleMainLooper();
        // The event list grows over the whole test, so each expected list repeats the earlier
        // events.
        assertEquals(Arrays.asList(expected), adapter.getAdEventHandler().getEvents());
    }

    @Test
    public void loadsAndShowsRewardedVideoWithRewardVerified() {
        assertEquals(BusinessConstants.VERSION, adapter.getSdkVersion());
        adapter.loadRewardedVideo(activity, rewarded);
        assertEvents("OnDidLoad");
        assertTrue(adapter.isAdReady(activity, rewarded));

        adapter.showRewardedVideo(activity, rewarded);
        assertEvents("OnDidLoad", "OnDidDisplay", "OnVideoComplete", "OnRewardVerified true", "OnDidClose");
        // Showing uses up the loaded ad, so the request is no longer ready.
        assertFalse(adapter.isAdReady(activity, rewarded));
    }

    @Test
    public void loadWithoutAdUnitAndShowWithoutLoadFail() {
        // A request with no ad unit fails to load with code 1000, and showing a unit that was
        // never loaded fails with 1020.
        adapter.loadVideo(activity, new TDAdRequest(2, null));
        adapter.showVideo(activity, new TDAdRequest(2, "unit2"));
        assertEvents("OnDidFailToLoad 1000 Failed to load ad", "OnDidFailToDisplay 1020 No Ad loaded");
    }

    /** The user closes the ad before the incentive. */
    @Implements(PlayableAds.class)
    public static class ShadowClosedEarly {
        @Implementation
        protected void presentPlayableAD(String adUnitId, PlayLoadingListener listener) {
            // Starts the video but skips the reward callback, then closes.
            listener.onVideoStart();
            listener.onAdClosed();
        }
    }

    @Test
    @Config(shadows = ShadowClosedEarly.class)
    public void rewardedVideoClosedEarlyFailsTheReward() {
        adapter.loadRewardedVideo(activity, rewarded);
        // Idling here delivers the load before show is called, so show finds an ad loaded.
        ShadowLooper.idleMainLooper();
        adapter.showRewardedVideo(activity, rewarded);
        assertEvents("OnDidLoad", "OnDidDisplay", "OnRewardVerified false", "OnDidClose");
    }

    /** The ad fails while it is presented. */
    @Implements(PlayableAds.class)
    public static class ShadowPresentError {
        @Implementation
        protected void presentPlayableAD(String adUnitId, PlayLoadingListener listener) {
            // The code and message must pass unchanged into OnDidFailToDisplay, with no close
            // after it.
            listener.onAdsError(2006, "play failed");
        }
    }

    @Test
    @Config(shadows = ShadowPresentError.class)
    public void errorWhilePresentingFailsTheDisplay() {
        adapter.loadRewardedVideo(activity, rewarded);
        ShadowLooper.idleMainLooper();
        adapter.showRewardedVideo(activity, rewarded);
        assertEvents("OnDidLoad", "OnDidFailToDisplay 2006 play failed");
    }
}
