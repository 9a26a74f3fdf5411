/*
 * Audit settings from a configuration reply: whether auditing is enabled, its URL as text or as a
 * Uri, and whether that URL is usable.
 */
package com.kochava.consent.config.internal;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@Keep
public interface ConfigResponseAuditApi
{
    @NonNull
    String getUrl();

    @NonNull
    Uri getUrlAsUri();

    boolean isEnabled();

    boolean isUrlValid();

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();
}
