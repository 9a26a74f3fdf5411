package com.kochava.core.util.internal;

import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Optional conversions of plain objects.
 */
public final class ObjectUtil
{
    private ObjectUtil() { }

    /**
     * @return The JSON object that a String holds, or null when it holds none.
     */
    @Nullable
    public static JsonObjectApi optJsonObject(@Nullable final Object object)
    {
        if (!(object instanceof String)) {
            return null;
        }
        try {
            return JsonObject.buildWithJSONObject(new JSONObject((String) object));
        } catch (final JSONException e) {
            return null;
        }
    }

    /**
     * @return The JSON array that a String holds, or null when it holds none.
     */
    @Nullable
    public static JsonArrayApi optJsonArray(@Nullable final Object object)
    {
        if (!(object instanceof String)) {
            return null;
        }
        try {
            return JsonArray.buildWithJSONArray(new JSONArray((String) object));
        } catch (final JSONException e) {
            return null;
        }
    }
}
