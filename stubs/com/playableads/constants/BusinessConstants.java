// Stand-in for the ZPlay PlayableAds SDK's constants.
package com.playableads.constants;

public class BusinessConstants {
    public static final String VERSION = "2.5.0-stand-in";
}
