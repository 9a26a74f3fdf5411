package com.kochava.core.profile.internal;

/**
 * Persisted state that loads on the worker thread.
 */
public interface ProfileApi
{
    boolean isLoaded();
}
