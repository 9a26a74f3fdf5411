package com.kochava.core.profile.internal;

/**
 * Told on the worker thread once the profile has loaded.
 */
public interface ProfileLoadedListener
{
    void onProfileLoaded();
}
