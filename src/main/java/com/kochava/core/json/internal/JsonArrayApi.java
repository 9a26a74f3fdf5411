package com.kochava.core.json.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;

/**
 * A JSON array. Two arrays are equal when their content is, in order.
 */
public interface JsonArrayApi
{
    int length();

    /**
     * @return The string at index, or the default when it is missing or not a string.
     */
    @Nullable
    String getString(int index, @Nullable String defaultValue);

    boolean contains(@NonNull Object value);

    @NonNull
    JsonArrayApi copy();

    /**
     * @return A copy as an org.json array.
     */
    @NonNull
    JSONArray toJSONArray();

    @NonNull
    String prettyPrint();

    @NonNull
    @Override
    String toString();
}
