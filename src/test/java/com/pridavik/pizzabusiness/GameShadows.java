/*
 * Robolectric shadows replace the static native callbacks of the four ad wrappers, so each call
 * appends one entry to the shared calls list instead of reaching native code. An entry is the
 * event word, plus the argument where there is one, such as "ready zone1". AdWrappersTest compares
 * the list with expected sequences and clears it. All four shadows write to the same list, so
 * entries from different wrappers interleave in call order.
 */
package com.pridavik.pizzabusiness;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's C++ side: each wrapper's native callbacks are recorded in order.
 */
public class GameShadows {
    /**
     * A plain ArrayList with no locking; the order of appends is the order the tests assert.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implements(AdColonyWrapper.class)
    public static class AdColony {
        @Implementation protected static void onVideoReady(String zoneId) { calls.add("ready " + zoneId); }
        @Implementation protected static void onVideoStarted() { calls.add("started"); }
        @Implementation protected static void onVideoWatched(String zoneId) { calls.add("watched " + zoneId); }
        @Implementation protected static void onVideoEnded() { calls.add("ended"); }
    }

    @Implements(AdMobWrapper.class)
    public static class AdMob {
        @Implementation protected static void onVideoReady(String unitId) { calls.add("ready " + unitId); }
        @Implementation protected static void onVideoStarted() { calls.add("started"); }
        /**
         * AdMob's watched entry holds the reward type, not the unit id.
         */
        @Implementation protected static void onVideoWatched(String rewardType) { calls.add("watched " + rewardType); }
        @Implementation protected static void onVideoEnded() { calls.add("ended"); }
    }

    @Implements(UnityAdsWrapper.class)
    public static class Unity {
        @Implementation protected static void onVideoReady(String placementId) { calls.add("ready " + placementId); }
        @Implementation protected static void onVideoStarted() { calls.add("started"); }
        @Implementation protected static void onVideoWatched(String placementId) { calls.add("watched " + placementId); }
        @Implementation protected static void onVideoEnded() { calls.add("ended"); }
    }

    @Implements(TapdaqWrapper.class)
    public static class Tapdaq {
        /**
         * Only Tapdaq's callbacks carry the placement on start and end, and only Tapdaq has an
         * initialised callback.
         */
        @Implementation protected static void onVideoReady(String placement) { calls.add("ready " + placement); }
        @Implementation protected static void onVideoStarted(String placement) { calls.add("started " + placement); }
        @Implementation protected static void onVideoWatched(String placement) { calls.add("watched " + placement); }
        @Implementation protected static void onVideoEnded(String placement) { calls.add("ended " + placement); }
        @Implementation protected static void onInitialized() { calls.add("initialized"); }
    }
}
