package com.kochava.core.activity.internal;

/**
 * Watches the app's activities until shut down.
 */
public interface ActivityMonitorApi
{
    void shutdown();
}
