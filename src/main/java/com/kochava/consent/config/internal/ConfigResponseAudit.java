/*
 * Holds the audit section of a configuration reply: an enabled flag and a URL string. Read from
 * JSON, they default to disabled and empty, and toJson writes them back under the same keys. The
 * URL is kept as text and parsed to a Uri again on each call to getUrlAsUri or isUrlValid.
 */
package com.kochava.consent.config.internal;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TextUtil;

@Keep
public final class ConfigResponseAudit
        implements ConfigResponseAuditApi
{
    private final boolean enabled;
    @NonNull
    private final String url;

    private ConfigResponseAudit(final boolean enabled, @NonNull final String url)
    {
        this.enabled = enabled;
        this.url = url;
    }

    @NonNull
    public static ConfigResponseAuditApi build(final boolean enabled, @NonNull final String url)
    {
        return new ConfigResponseAudit(enabled, url);
    }

    @NonNull
    public static ConfigResponseAuditApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        final boolean enabled = objectApi.getBoolean("enabled", false);
        final String url = objectApi.getString("url", "");
        return new ConfigResponseAudit(enabled, url);
    }

    @Override
    @NonNull
    public final String getUrl()
    {
        return url;
    }

    @Override
    @NonNull
    public final Uri getUrlAsUri()
    {
        return TextUtil.parseUri(url);
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public final boolean isUrlValid()
    {
        // Blank text fails without being parsed. Otherwise the URL counts as valid only when
        // TextUtil.parseUri returns something other than Uri.EMPTY.
        return !TextUtil.isNullOrBlank(url) && !getUrlAsUri().equals(Uri.EMPTY);
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setBoolean("enabled", enabled);
        objectApi.setString("url", url);
        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
