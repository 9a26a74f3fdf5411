/*
 * Wraps an org.json array and gives typed reads, content-based comparison and deep copies.
 * Comparisons go through JsonObject.isEqual, so contains and equals share its rules, including
 * numbers that match across types.
 */
package com.kochava.core.json.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array backed by org.json.
 */
public final class JsonArray
        implements JsonArrayApi
{
    @NonNull private final JSONArray jsonArray;

    private JsonArray(@NonNull final JSONArray jsonArray)
    {
        this.jsonArray = jsonArray;
    }

    @NonNull
    public static JsonArrayApi build()
    {
        return new JsonArray(new JSONArray());
    }

    /**
     * Wraps the given array without copying it.
     */
    @NonNull
    public static JsonArrayApi buildWithJSONArray(@NonNull final JSONArray jsonArray)
    {
        return new JsonArray(jsonArray);
    }

    @Override
    public final int length()
    {
        return jsonArray.length();
    }

    @Nullable
    @Override
    public final String getString(final int index, @Nullable final String defaultValue)
    {
        final Object value = jsonArray.opt(index);
        // A value of another type, such as a number at that index, gives the default rather than
        // its text; an index out of range does too, since opt returns null.
        return value instanceof String ? (String) value : defaultValue;
    }

    @Override
    public final boolean contains(@NonNull final Object value)
    {
        for (int i = 0; i < jsonArray.length(); i++) {
            // Uses content equality, so contains(1) is true for an element stored as 1.0.
            if (JsonObject.isEqual(jsonArray.opt(i), value)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public final JsonArrayApi copy()
    {
        return new JsonArray(toJSONArray());
    }

    @NonNull
    @Override
    public final JSONArray toJSONArray()
    {
        try {
            // Serialising and parsing again gives a deep copy that shares no nested arrays or
            // objects with this one; a parse failure yields an empty array.
            return new JSONArray(jsonArray.toString());
        } catch (final JSONException e) {
            return new JSONArray();
        }
    }

    @NonNull
    @Override
    public final String prettyPrint()
    {
        try {
            return jsonArray.toString(2);
        } catch (final JSONException e) {
            return toString();
        }
    }

    @NonNull
    @Override
    public final String toString()
    {
        return jsonArray.toString();
    }

    @Override
    public final boolean equals(@Nullable final Object other)
    {
        return other instanceof JsonArray && JsonObject.isEqual(jsonArray, ((JsonArray) other).jsonArray);
    }

    @Override
    public final int hashCode()
    {
        // Length alone keeps the hash consistent with equals, which treats 1 and 1.0 as equal and
        // so cannot hash element values by their type.
        return jsonArray.length();
    }
}
