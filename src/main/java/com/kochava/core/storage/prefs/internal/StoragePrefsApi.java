package com.kochava.core.storage.prefs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Typed access to one SharedPreferences file.
 */
public interface StoragePrefsApi
{
    long getLong(@NonNull String key, long defaultValue);

    void setLong(@NonNull String key, long value);

    @Nullable
    String getString(@NonNull String key, @Nullable String defaultValue);

    void setString(@NonNull String key, @Nullable String value);

    /**
     * @return The stored object, an empty one when missing and createIfMissing, else null.
     */
    JsonObjectApi getJsonObject(@NonNull String key, boolean createIfMissing);

    void setJsonObject(@NonNull String key, @NonNull JsonObjectApi value);

    void removeAll();

    void addPrefsChangedListener(@NonNull StoragePrefsChangedListener listener);

    void removePrefsChangedListener(@NonNull StoragePrefsChangedListener listener);
}
