/*
 * Contract for an audit record: toJson and toString give its JSON form, which AuditQueue stores as
 * text, and transmit sends it to an endpoint.
 */
package com.kochava.consent.audit.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.network.internal.NetworkResponseApi;

public interface AuditEntryApi
{
    @NonNull
    JsonObjectApi toJson();

    @Override
    @NonNull
    String toString();

    /**
     * JobAuditQueue calls this with the audit URL and config token.
     */
    @NonNull
    NetworkResponseApi transmit(@NonNull Context context,
                                int attemptCount,
                                @Nullable Uri baseUrl,
                                @Nullable String token);
}
