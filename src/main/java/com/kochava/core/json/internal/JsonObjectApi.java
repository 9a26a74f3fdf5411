package com.kochava.core.json.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A mutable JSON object. Getters give the default when the key is missing or holds another type.
 * Two objects are equal when their content is.
 */
public interface JsonObjectApi
{
    @Nullable
    String getString(@NonNull String key, @Nullable String defaultValue);

    void setString(@NonNull String key, @Nullable String value);

    long getLong(@NonNull String key, long defaultValue);

    void setLong(@NonNull String key, long value);

    double getDouble(@NonNull String key, double defaultValue);

    void setDouble(@NonNull String key, double value);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    void setBoolean(@NonNull String key, boolean value);

    /**
     * @return The nested object, an empty one when missing and createIfMissing, else null.
     */
    JsonObjectApi getJsonObject(@NonNull String key, boolean createIfMissing);

    /**
     * Stores a copy of the value.
     */
    void setJsonObject(@NonNull String key, @NonNull JsonObjectApi value);

    /**
     * @return The nested array, an empty one when missing and createIfMissing, else null.
     */
    JsonArrayApi getJsonArray(@NonNull String key, boolean createIfMissing);

    /**
     * Stores a copy of the value.
     */
    void setJsonArray(@NonNull String key, @NonNull JsonArrayApi value);

    int length();

    void remove(@NonNull String key);

    void removeAll();

    @NonNull
    JsonObjectApi copy();

    /**
     * @return A copy as an org.json object.
     */
    @NonNull
    JSONObject toJSONObject();

    @NonNull
    String prettyPrint();

    @NonNull
    @Override
    String toString();
}
