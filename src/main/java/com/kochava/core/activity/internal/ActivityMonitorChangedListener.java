package com.kochava.core.activity.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Told on the worker thread of the app's activity lifecycle.
 */
public interface ActivityMonitorChangedListener
{
    void onActivityResumed(@NonNull Activity activity);

    /**
     * @param isActive True when the app comes to the foreground, false when it leaves it.
     */
    void onActivityActiveChanged(boolean isActive);
}
