package com.kochava.core.storage.prefs.internal;

import androidx.annotation.NonNull;

/**
 * Told on the worker thread when a key of the prefs changes, whoever changed it.
 */
public interface StoragePrefsChangedListener
{
    void onStoragePrefsChanged(@NonNull StoragePrefsApi storagePrefs, @NonNull String key);
}
