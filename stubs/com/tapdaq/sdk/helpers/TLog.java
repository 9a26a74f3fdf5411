// Stand-in for the Tapdaq SDK's logger.
package com.tapdaq.sdk.helpers;

import android.util.Log;

public class TLog {
    private static final String TAG = "Tapdaq";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Exception exception) {
        Log.e(TAG, "", exception);
    }
}
