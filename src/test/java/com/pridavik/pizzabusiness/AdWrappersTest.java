/*
 * Calls each ad wrapper's static entry points as the game does and checks the native callbacks it
 * makes, which the GameShadows shadows append to one list. Some tests add shadows of SDK classes
 * to force a fill at once, a failed load, a failed reward or an expiry. The tests read the list
 * only after frame(), which drains the main looper and then runs onDrawFrame, so wrapper callbacks
 * are expected by the end of a frame, not when the SDK fires. setUp resets the static wrapper
 * state and the list, because static fields outlive each test's activity.
 */
package com.pridavik.pizzabusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The wrappers called as the game calls them; the game's native callbacks are recorded by GameShadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.AdColony.class, GameShadows.AdMob.class, GameShadows.Unity.class, GameShadows.Tapdaq.class})
public class AdWrappersTest {
    // Built fresh before each test; frame() and the skip test call its onDrawFrame.
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // GameShadows.calls is static and shared by every test, so it is emptied before each.
        GameShadows.calls.clear();
        // Each test starts as a fresh launch, with no ad loaded.
        ReflectionHelpers.setStaticField(AdColonyWrapper.class, "_ad", null);
        ReflectionHelpers.setStaticField(AdMobWrapper.class, "ready", false);
    }

    /** The SDK's callbacks arrive, then the renderer runs a frame. */
    private void frame() {
        // Idling first lets SDK callbacks posted to the main looper run before the frame, which is
        // when the tests expect the game callbacks to appear.
        ShadowLooper.idleMainLooper();
        activity.onDrawFrame();
    }

    private void assertCalls(String... expected) {
        // Compares the exact sequence, so order and count both count, then clears it so the next
        // check sees only new calls.
        assertEquals(Arrays.asList(expected), GameShadows.calls);
        GameShadows.calls.clear();
    }

    @Test
    public void adColonyShowsRewardsAndRequestsAgain() {
        // Readiness shows only after a frame has run; the ready callback carries the zone id.
        AdColonyWrapper.Initialize("game", "zone1");
        assertFalse(AdColonyWrapper.isReady());
        frame();
        assertCalls("ready zone1");
        assertTrue(AdColonyWrapper.isReady());

        AdColonyWrapper.show();
        frame();
        // One show runs the whole cycle: started, watched for the zone, ended, then a fresh
        // request that becomes ready again.
        assertCalls("started", "watched zone1", "ended", "ready zone1");
    }

    @Implements(AdColonyReward.class)
    public static class ShadowFailedReward {
        /**
         * Making every reward report failure lets the test check that watched is left out.
         */
        @Implementation protected boolean success() { return false; }
    }

    @Test
    @Config(shadows = ShadowFailedReward.class)
    public void adColonyFailedRewardIsNotWatched() {
        AdColonyWrapper.Initialize("game", "zone1");
        frame();
        AdColonyWrapper.show();
        frame();
        // Without a successful reward the cycle drops only "watched"; it still ends and requests
        // again.
        assertCalls("ready zone1", "started", "ended", "ready zone1");
    }

    /** The SDK fills a request at once, from an ad that it holds. */
    @Implements(AdColony.class)
    public static class ShadowFillAtOnce {
        /**
         * Calls onRequestFilled before returning, building the interstitial by reflection, so the
         * fill arrives inside requestInterstitial itself.
         */
        @Implementation
        protected static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
            listener.onRequestFilled(ReflectionHelpers.callConstructor(AdColonyInterstitial.class,
                    ClassParameter.from(String.class, zoneId), ClassParameter.from(AdColonyInterstitialListener.class, listener)));
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowFillAtOnce.class)
    public void adColonyKeepsAReplacementThatFillsAtOnce() {
        AdColonyWrapper.Initialize("game", "zone1");
        // show is called with no frame run first, and the replacement requested during the show
        // fills at once; the wrapper must still report ready afterwards.
        AdColonyWrapper.show();
        frame();
        assertTrue(AdColonyWrapper.isReady());

        AdColonyInterstitialListener listener = ReflectionHelpers.getStaticField(AdColonyWrapper.class, "listener");
        // Fires onExpiring on the wrapper's current ad through its private static fields; under
        // the fill-at-once shadow the wrapper must stay ready.
        listener.onExpiring(ReflectionHelpers.getStaticField(AdColonyWrapper.class, "_ad"));
        assertTrue(AdColonyWrapper.isReady());
    }

    @Test
    public void adColonyShowOfAnAdThatExpiresBeforeTheUiThreadRuns() throws InterruptedException {
        AdColonyWrapper.Initialize("game", "zone1");
        frame();
        // show runs on a second thread and join waits for it; the expiry then fires before the
        // main looper runs, and the expected record holds no started or ended, only a second
        // ready.
        Thread glThread = new Thread(AdColonyWrapper::show);
        glThread.start();
        glThread.join();
        AdColonyInterstitialListener listener = ReflectionHelpers.getStaticField(AdColonyWrapper.class, "listener");
        listener.onExpiring(ReflectionHelpers.getStaticField(AdColonyWrapper.class, "_ad"));
        frame();
        assertCalls("ready zone1", "ready zone1");
    }

    @Test
    public void adMobShowsRewardsAndRequestsAgain() {
        AdMobWrapper.Initialize("app", "unit1");
        frame();
        // The ready callback gets an empty string here, not the unit id, as the recorded "ready "
        // shows.
        assertCalls("ready ");
        assertTrue(AdMobWrapper.isReady());

        AdMobWrapper.show();
        frame();
        // AdMob's watched callback carries the reward type, "reward", rather than the unit.
        assertCalls("started", "watched reward", "ended", "ready ");
        assertTrue(AdMobWrapper.isReady());
    }

    /** The first load gets no fill; later loads fill. */
    @Implements(RewardedVideoAd.class)
    public static class ShadowNoFillOnce {
        /**
         * Static so the test can reset it, and shared by every ShadowNoFillOnce instance.
         */
        static int loads = 0;
        @RealObject private RewardedVideoAd ad;

        @Implementation
        protected void loadAd(String adUnitId, AdRequest request) {
            // Takes the listener from the real ad's field named listener, so the failure and the
            // fill reach the same listener the wrapper's load goes through.
            RewardedVideoAdListener listener = ReflectionHelpers.getField(ad, "listener");
            // Post-increment: the first load sees 0 and fails with code 3; every later load sees 1
            // or more and fills.
            if (loads++ == 0) {
                listener.onRewardedVideoAdFailedToLoad(3);
            } else {
                listener.onRewardedVideoAdLoaded();
            }
        }
    }

    @Test
    @Config(shadows = ShadowNoFillOnce.class)
    public void adMobRequestsAgainAfterAFailedLoad() {
        // Reset so a count left from an earlier test cannot skip the first failure.
        ShadowNoFillOnce.loads = 0;
        AdMobWrapper.Initialize("app", "unit1");
        frame();
        assertFalse(AdMobWrapper.isReady());
        // Advancing the main looper by 30 seconds lets a retry posted with a delay within that
        // span run and fill; one frame then sends its ready.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        activity.onDrawFrame();
        assertCalls("ready ");
        assertTrue(AdMobWrapper.isReady());
    }

    @Test
    public void tapdaqInitialisesLoadsAndShows() {
        // After initialising, the config must mark the user as subject to GDPR and age restricted,
        // with no consent given.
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
        // Both shows start and end before either reload's ready, and only the rewarded video
        // reports watched.
        assertCalls("started reward", "watched reward", "ended reward", "started video", "ended video",
                "ready reward", "ready video");

        // setConsentGiven(true, false) turns all three settings the other way: not subject to
        // GDPR, consent given, not age restricted.
        TapdaqWrapper.setConsentGiven(true, false);
        assertEquals(STATUS.FALSE, config.getUserSubjectToGDPR());
        assertTrue(config.isConsentGiven());
        assertFalse(config.isAgeRestrictedUser());

        TapdaqWrapper.showDebug();
        // showDebug must start the SDK's test activity from the game activity.
        assertEquals(Tapdaq.TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showWithNothingReadyEndsAtOnce() {
        // Unity's default placement becomes ready as rewardedVideo, so showing "interstitial"
        // finds nothing ready.
        UnityAdsWrapper.Initialize("game");
        frame();
        assertCalls("ready rewardedVideo");
        UnityAdsWrapper.show("interstitial");
        AdColonyWrapper.show();
        AdMobWrapper.show();
        TapdaqWrapper.showRewardedVideo("none");
        TapdaqWrapper.showInterstitialVideo("none");
        frame();
        // Each wrapper answers a show with nothing loaded by sending only its ended callback;
        // Tapdaq's carries the placement name.
        assertCalls("ended", "ended", "ended", "ended none", "ended none");
    }

    @Test
    public void unityAdsShowsAndReportsWatched() {
        UnityAdsWrapper.Initialize("game");
        frame();
        assertCalls("ready rewardedVideo");
        assertTrue(UnityAdsWrapper.isReady("rewardedVideo"));

        UnityAdsWrapper.show("rewardedVideo");
        frame();
        // Unity reports ended before watched, the reverse of AdColony and AdMob.
        assertCalls("started", "ended", "watched rewardedVideo", "ready rewardedVideo");
    }

    @Test
    public void unityAdsSkippedIsNotWatched() {
        IUnityAdsListener listener = ReflectionHelpers.getStaticField(UnityAdsWrapper.class, "myListener");
        // Calls the wrapper's listener directly, with no initialise or show, so a bare onDrawFrame
        // without idling the looper is enough to deliver the single ended.
        listener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        activity.onDrawFrame();
        assertCalls("ended");
    }
}
