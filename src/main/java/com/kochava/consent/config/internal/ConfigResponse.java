/*
 * Holds a full consent-configuration reply plus local bookkeeping: whether it is ready, when it
 * was received, the refresh window, networking and audit settings, modes, the host object and a
 * token. buildReceivedWithJson marks a fresh server reply as ready and stamps it with the current
 * time, then parses it. buildWithJson parses either that or a stored copy, reading the same keys
 * toJson writes. The receipt time and refresh window decide when the configuration job fetches
 * again. getPublicConfig derives the caller-facing Config from ready, modes and host.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.consent.config.Config;
import com.kochava.consent.config.ConfigApi;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@Keep
public final class ConfigResponse
        implements ConfigResponseApi
{
    /**
     * False for a response parsed from JSON without a ready key, and true once
     * buildReceivedWithJson has marked a server reply.
     */
    private final boolean ready;
    /**
     * Wall-clock time of receipt in milliseconds. It is zero when nothing was received, which
     * places any refresh window far in the past.
     */
    private final long receivedTimeMillis;
    @NonNull
    private final ConfigResponseConfigApi config;
    @NonNull
    private final ConfigResponseNetworkingApi networking;
    @NonNull
    private final ConfigResponseAuditApi audit;
    @NonNull
    private final JsonArrayApi modes;
    @NonNull
    private final JsonObjectApi host;
    /**
     * Sent back as the Token header on the next configuration request; empty when absent.
     */
    @NonNull
    private final String token;

    private ConfigResponse(
            final boolean ready,
            final long receivedTimeMillis,
            @NonNull final ConfigResponseConfigApi config,
            @NonNull final ConfigResponseNetworkingApi networking,
            @NonNull final ConfigResponseAuditApi audit,
            @NonNull final JsonArrayApi modes,
            @NonNull final JsonObjectApi host,
            @NonNull final String token)
    {
        this.ready = ready;
        this.receivedTimeMillis = receivedTimeMillis;
        this.config = config;
        this.networking = networking;
        this.audit = audit;
        this.modes = modes;
        this.host = host;
        this.token = token;
    }

    @NonNull
    public static ConfigResponseApi build(
            final boolean ready,
            final long receivedTimeMillis,
            @NonNull final ConfigResponseConfigApi config,
            @NonNull final ConfigResponseNetworkingApi networking,
            @NonNull final ConfigResponseAuditApi audit,
            @NonNull final JsonArrayApi modes,
            @NonNull final JsonObjectApi host,
            @NonNull final String token)
    {
        return new ConfigResponse(ready, receivedTimeMillis, config, networking, audit, modes, host, token);
    }

    @NonNull
    public static ConfigResponseApi buildReceivedWithJson(@NonNull final JsonObjectApi objectApi)
    {
        // Writes into the caller's object, so the given JSON itself gains the ready and
        // received_time_millis keys before it is parsed. Any values the server sent for those keys
        // are overwritten.
        objectApi.setBoolean("ready", true);
        objectApi.setLong("received_time_millis", TimeUtil.currentTimeMillis());
        return buildWithJson(objectApi);
    }

    @NonNull
    public static ConfigResponseApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        final boolean ready = objectApi.getBoolean("ready", false);
        final long receivedTimeMillis = objectApi.getLong("received_time_millis", 0);

        // Each nested section is read through its own builder, which fills in defaults for missing
        // fields; for example, an absent config section gives a 600 to 3600 second refresh window.
        final ConfigResponseConfigApi config = ConfigResponseConfig.buildWithJson(objectApi.getJsonObject("config", true));
        final ConfigResponseNetworkingApi networking = ConfigResponseNetworking.buildWithJson(objectApi.getJsonObject("networking", true));
        final ConfigResponseAuditApi audit = ConfigResponseAudit.buildWithJson(objectApi.getJsonObject("audit", true));
        final JsonArrayApi modes = objectApi.getJsonArray("modes", true);
        final JsonObjectApi host = objectApi.getJsonObject("host", true);
        final String token = objectApi.getString("token", "");

        return new ConfigResponse(ready, receivedTimeMillis, config, networking, audit, modes, host, token);
    }

    @Override
    @NonNull
    public final ConfigResponseAuditApi getAudit() { return audit; }

    @Override
    @NonNull
    public final ConfigResponseConfigApi getConfig()
    {
        return config;
    }

    @Override
    @NonNull
    public final JsonObjectApi getHost()
    {
        return host;
    }

    @Override
    @NonNull
    public final JsonArrayApi getModes()
    {
        return modes;
    }

    @Override
    @NonNull
    public final ConfigResponseNetworkingApi getNetworking()
    {
        return networking;
    }

    @Override
    @NonNull
    public final ConfigApi getPublicConfig()
    {
        // Builds a new Config on each call, and Config.build takes copies of modes and host rather
        // than these instances.
        return Config.build(ready, modes, host);
    }

    @Override
    public final long getReceivedTimeMillis()
    {
        return receivedTimeMillis;
    }

    @Override
    @NonNull
    public final String getToken() { return token; }

    @Override
    public final boolean isReady()
    {
        return ready;
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        // Nested sections are written through their own toJson, so feeding this output back to
        // buildWithJson rebuilds a matching response, including ready and receipt time.
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setBoolean("ready", ready);
        objectApi.setLong("received_time_millis", receivedTimeMillis);

        objectApi.setJsonObject("config", config.toJson());
        objectApi.setJsonObject("networking", networking.toJson());
        objectApi.setJsonObject("audit", audit.toJson());
        objectApi.setJsonArray("modes", modes);
        objectApi.setJsonObject("host", host);
        objectApi.setString("token", token);

        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
