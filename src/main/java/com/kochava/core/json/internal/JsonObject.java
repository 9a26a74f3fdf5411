/*
 * Wraps an org.json object with getters that return a default on a missing or mistyped key,
 * setters that swallow rejected values, and content-based equality. Nested objects and arrays come
 * back as wrappers over the same org.json instances, so edits through them change this object. By
 * contrast, setJsonObject and setJsonArray store serialised copies. The static isEqual is shared
 * with JsonArray, so both types compare nested content by the same rules.
 */
package com.kochava.core.json.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object backed by org.json.
 */
public final class JsonObject
        implements JsonObjectApi
{
    @NonNull private final JSONObject jsonObject;

    private JsonObject(@NonNull final JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
    }

    @NonNull
    public static JsonObjectApi build()
    {
        return new JsonObject(new JSONObject());
    }

    /**
     * Wraps the given object without copying it.
     */
    @NonNull
    public static JsonObjectApi buildWithJSONObject(@NonNull final JSONObject jsonObject)
    {
        return new JsonObject(jsonObject);
    }

    /**
     * @return The parsed object, or an empty one when the text is not a JSON object.
     */
    @NonNull
    public static JsonObjectApi buildWithString(@Nullable final String string)
    {
        final JsonObjectApi parsed = ObjectUtil.optJsonObject(string);
        return parsed != null ? parsed : build();
    }

    /**
     * Compares two org.json values by content. Numbers compare by value, so 1 equals 1L and 1.0.
     */
    static boolean isEqual(@Nullable final Object a, @Nullable final Object b)
    {
        // Objects match when they have the same size and every key of the first is present in the
        // second with an equal value; equal sizes make that check cover both key sets.
        if (a instanceof JSONObject && b instanceof JSONObject) {
            final JSONObject objectA = (JSONObject) a;
            final JSONObject objectB = (JSONObject) b;
            if (objectA.length() != objectB.length()) {
                return false;
            }
            for (final Iterator<String> keys = objectA.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                if (!objectB.has(key) || !isEqual(objectA.opt(key), objectB.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            final JSONArray arrayA = (JSONArray) a;
            final JSONArray arrayB = (JSONArray) b;
            // Arrays must match element by element, in order.
            if (arrayA.length() != arrayB.length()) {
                return false;
            }
            for (int i = 0; i < arrayA.length(); i++) {
                if (!isEqual(arrayA.opt(i), arrayB.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            // Both sides are widened to double, so an Integer 1, a Long 1 and a Double 1.0 all
            // compare equal.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        // Strings, booleans and other leaf values fall back to equals on the first value.
        return a != null && a.equals(b);
    }

    private void put(@NonNull final String key, @Nullable final Object value)
    {
        try {
            jsonObject.put(key, value);
        } catch (final JSONException ignore) {
            // Only a non-finite number is refused; the key keeps its previous value.
        }
    }

    @Nullable
    @Override
    public final String getString(@NonNull final String key, @Nullable final String defaultValue)
    {
        final Object value = jsonObject.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Override
    public final void setString(@NonNull final String key, @Nullable final String value)
    {
        put(key, value);
    }

    @Override
    public final long getLong(@NonNull final String key, final long defaultValue)
    {
        final Object value = jsonObject.opt(key);
        // Any stored number is accepted and truncated to long, so 2.9 reads as 2.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    @Override
    public final void setLong(@NonNull final String key, final long value)
    {
        put(key, value);
    }

    @Override
    public final double getDouble(@NonNull final String key, final double defaultValue)
    {
        final Object value = jsonObject.opt(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    @Override
    public final void setDouble(@NonNull final String key, final double value)
    {
        put(key, value);
    }

    @Override
    public final boolean getBoolean(@NonNull final String key, final boolean defaultValue)
    {
        final Object value = jsonObject.opt(key);
        // Only a real Boolean counts; a stored string such as "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public final void setBoolean(@NonNull final String key, final boolean value)
    {
        put(key, value);
    }

    @Override
    public final JsonObjectApi getJsonObject(@NonNull final String key, final boolean createIfMissing)
    {
        final Object value = jsonObject.opt(key);
        if (value instanceof JSONObject) {
            // Wraps the nested instance rather than copying it, so setters on the result edit this
            // object in place.
            return new JsonObject((JSONObject) value);
        }
        // The empty object made for createIfMissing is not stored under the key; use setJsonObject
        // to keep changes made to it.
        return createIfMissing ? build() : null;
    }

    @Override
    public final void setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi value)
    {
        // toJSONObject returns a copy, so later changes to value do not reach this object.
        put(key, value.toJSONObject());
    }

    @Override
    public final JsonArrayApi getJsonArray(@NonNull final String key, final boolean createIfMissing)
    {
        final Object value = jsonObject.opt(key);
        if (value instanceof JSONArray) {
            // Also wraps the nested array in place, as getJsonObject does.
            return JsonArray.buildWithJSONArray((JSONArray) value);
        }
        // As with objects, an empty array made here is not stored under the key.
        return createIfMissing ? JsonArray.build() : null;
    }

    @Override
    public final void setJsonArray(@NonNull final String key, @NonNull final JsonArrayApi value)
    {
        put(key, value.toJSONArray());
    }

    @Override
    public final int length()
    {
        return jsonObject.length();
    }

    @Override
    public final void remove(@NonNull final String key)
    {
        jsonObject.remove(key);
    }

    @Override
    public final void removeAll()
    {
        for (final Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            keys.next();
            keys.remove();
        }
    }

    @NonNull
    @Override
    public final JsonObjectApi copy()
    {
        return new JsonObject(toJSONObject());
    }

    @NonNull
    @Override
    public final JSONObject toJSONObject()
    {
        try {
            // Deep copy by serialising and parsing again; a parse failure yields an empty object
            // rather than an exception.
            return new JSONObject(jsonObject.toString());
        } catch (final JSONException e) {
            return new JSONObject();
        }
    }

    @NonNull
    @Override
    public final String prettyPrint()
    {
        try {
            // Indents nested levels by two spaces and falls back to the compact form if that
            // fails.
            return jsonObject.toString(2);
        } catch (final JSONException e) {
            return toString();
        }
    }

    @NonNull
    @Override
    public final String toString()
    {
        return jsonObject.toString();
    }

    @Override
    public final boolean equals(@Nullable final Object other)
    {
        return other instanceof JsonObject && isEqual(jsonObject, ((JsonObject) other).jsonObject);
    }

    @Override
    public final int hashCode()
    {
        // Only the key count feeds the hash, since equals compares numbers across types and a
        // value-based hash would split objects that equals joins.
        return jsonObject.length();
    }
}
