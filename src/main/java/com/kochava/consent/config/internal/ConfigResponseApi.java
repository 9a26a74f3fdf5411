/*
 * Read access to a parsed configuration reply: readiness and receipt time, the refresh, networking
 * and audit sections, raw modes and host JSON, the request token, a derived public Config, and
 * JSON and text forms.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.consent.config.ConfigApi;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObjectApi;

@Keep
public interface ConfigResponseApi
{
    @NonNull
    ConfigResponseAuditApi getAudit();

    @NonNull
    ConfigResponseConfigApi getConfig();

    @NonNull
    JsonObjectApi getHost();

    @NonNull
    JsonArrayApi getModes();

    @NonNull
    ConfigResponseNetworkingApi getNetworking();

    @NonNull
    ConfigApi getPublicConfig();

    long getReceivedTimeMillis();

    @NonNull
    String getToken();

    boolean isReady();

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();
}
