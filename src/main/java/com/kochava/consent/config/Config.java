/*
 * Holds the consent configuration handed to callers: a ready flag, a list of mode strings and a
 * host JSON object. build stores copies of the given JSON. buildNotReady gives an empty
 * placeholder. buildWithJson reads the same three keys that toJson writes, so a stored form can be
 * rebuilt. Fields are final, and the getters build their views on each call.
 */
package com.kochava.consent.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Keep
public final class Config
        implements ConfigApi
{
    private final boolean ready;
    @NonNull
    private final JsonArrayApi modes;
    @NonNull
    private final JsonObjectApi host;

    private Config(final boolean ready, @NonNull final JsonArrayApi modes, @NonNull final JsonObjectApi host)
    {
        this.ready = ready;
        this.modes = modes;
        this.host = host;
    }

    @NonNull
    public static ConfigApi build(
            final boolean ready,
            @NonNull final JsonArrayApi modes,
            @NonNull final JsonObjectApi host)
    {
        // Passes copies of both JSON values rather than the caller's own instances.
        return new Config(ready, modes.copy(), host.copy());
    }

    @NonNull
    public static ConfigApi buildNotReady()
    {
        // Not ready, with no modes and an empty host object.
        return new Config(false, JsonArray.build(), JsonObject.build());
    }

    @NonNull
    public static ConfigApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        // A missing ready key yields false, so JSON without it produces a not-ready config.
        final boolean ready = objectApi.getBoolean("ready", false);
        final JsonArrayApi modes = objectApi.getJsonArray("modes", true);
        final JsonObjectApi host = objectApi.getJsonObject("host", true);

        return new Config(ready, modes, host);
    }

    @Override
    @NonNull
    public final JSONObject getHost() { return host.toJSONObject(); }

    @Override
    @NonNull
    public final List<String> getModes()
    {
        // A new list is built on each call, so a caller can change it without touching the stored
        // modes. Each entry is read as a string, falling back to the empty string.
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < modes.length(); i++) {
            result.add(modes.getString(i, ""));
        }

        return result;
    }

    @Override
    public final boolean isModePresent(final String desired)
    {
        // A null argument returns false before the array is consulted.
        return desired != null && modes.contains(desired);
    }

    @Override
    public final boolean isReady()
    {
        return ready;
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        // Writes the same ready, modes and host keys that buildWithJson reads back.
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setBoolean("ready", ready);
        objectApi.setJsonArray("modes", modes);
        objectApi.setJsonObject("host", host);

        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
