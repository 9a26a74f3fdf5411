package com.pridavik.pizzabusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adcolony.sdk.AdColonyReward;
import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The wrappers called as the game calls them; the game's native callbacks are recorded by GameShadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.AdColony.class, GameShadows.AdMob.class, GameShadows.Unity.class, GameShadows.Tapdaq.class})
public class AdWrappersTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameShadows.calls.clear();
    }

    /** The SDK's callbacks arrive, then the renderer runs a frame. */
    private void frame() {
        ShadowLooper.idleMainLooper();
        activity.onDrawFrame();
    }

    private void assertCalls(String... expected) {
        assertEquals(Arrays.asList(expected), GameShadows.calls);
        GameShadows.calls.clear();
    }

    @Test
    public void adColonyShowsRewardsAndRequestsAgain() {
        AdColonyWrapper.Initialize("game", "zone1");
        assertFalse(AdColonyWrapper.isReady());
        frame();
        assertCalls("ready zone1");
        assertTrue(AdColonyWrapper.isReady());

        AdColonyWrapper.show();
        frame();
        assertCalls("started", "watched zone1", "ended", "ready zone1");
    }

    @Implements(AdColonyReward.class)
    public static class ShadowFailedReward {
        @Implementation protected boolean success() { return false; }
    }

    @Test
    @Config(shadows = ShadowFailedReward.class)
    public void adColonyFailedRewardIsNotWatched() {
        AdColonyWrapper.Initialize("game", "zone1");
        frame();
        AdColonyWrapper.show();
        frame();
        assertCalls("ready zone1", "started", "ended", "ready zone1");
    }

    @Test
    public void adMobShowsAndRewards() {
        AdMobWrapper.Initialize("app", "unit1");
        frame();
        assertCalls("ready ");
        assertTrue(AdMobWrapper.isReady());

        AdMobWrapper.show();
        frame();
        assertCalls("started", "watched reward", "ended");
        assertFalse(AdMobWrapper.isReady());
    }

    @Test
    public void tapdaqInitialisesLoadsAndShows() {
        TapdaqWrapper.Initialize("app", "key", new String[0], new String[0], true);
        frame();
        assertCalls("initialized");
        TapdaqConfig config = Tapdaq.getInstance().config();
        assertEquals(STATUS.TRUE, config.getUserSubjectToGDPR());
        assertFalse(config.isConsentGiven());
        assertTrue(config.isAgeRestrictedUser());

        TapdaqWrapper.loadRewardedVideo("reward");
        TapdaqWrapper.loadInterstitialVideo("video");
        frame();
        assertCalls("ready reward", "ready video");
        assertTrue(TapdaqWrapper.isRewardedVideoReady("reward"));
        assertTrue(TapdaqWrapper.isInterstitialVideoReady("video"));

        TapdaqWrapper.showRewardedVideo("reward");
        TapdaqWrapper.showInterstitialVideo("video");
        frame();
        assertCalls("started reward", "watched reward", "ended reward", "started video", "ended video",
                "ready reward", "ready video");

        TapdaqWrapper.setConsentGiven(true, false);
        assertEquals(STATUS.FALSE, config.getUserSubjectToGDPR());
        assertTrue(config.isConsentGiven());
        assertFalse(config.isAgeRestrictedUser());

        TapdaqWrapper.showDebug();
        assertEquals(Tapdaq.TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapdaqShowWithNothingReadyEndsAtOnce() {
        TapdaqWrapper.showRewardedVideo("none");
        TapdaqWrapper.showInterstitialVideo("none");
        activity.onDrawFrame();
        assertCalls("ended none", "ended none");
    }

    @Test
    public void unityAdsShowsAndReportsWatched() {
        UnityAdsWrapper.Initialize("game");
        frame();
        assertCalls("ready rewardedVideo");
        assertTrue(UnityAdsWrapper.isReady("rewardedVideo"));

        UnityAdsWrapper.show("rewardedVideo");
        frame();
        assertCalls("started", "ended", "watched rewardedVideo", "ready rewardedVideo");
    }

    @Test
    public void unityAdsSkippedIsNotWatched() {
        IUnityAdsListener listener = ReflectionHelpers.getStaticField(UnityAdsWrapper.class, "myListener");
        listener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        activity.onDrawFrame();
        assertCalls("ended");
    }
}
