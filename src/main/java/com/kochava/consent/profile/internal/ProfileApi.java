/*
 * Consent profile contract on top of the core profile: accessors for the audit queue, cached
 * config, default preferences and privacy string, plus setters and a full wipe.
 */
package com.kochava.consent.profile.internal;

import androidx.annotation.NonNull;

import com.kochava.consent.audit.internal.AuditQueueApi;
import com.kochava.consent.config.internal.ConfigResponseApi;
import com.kochava.core.storage.prefs.internal.StoragePrefsApi;

public interface ProfileApi extends com.kochava.core.profile.internal.ProfileApi
{
    @NonNull
    AuditQueueApi getAuditQueue();

    @NonNull
    ConfigResponseApi getConfig();

    @NonNull
    StoragePrefsApi getDefaultPrefs();

    @NonNull
    String getUsPrivacyString();

    /**
     * Clears the persisted preferences and audit queue; Controller calls this only on a permanent
     * shutdown.
     */
    void removeAll();

    void setConfig(@NonNull final ConfigResponseApi config);

    void setUsPrivacyString(@NonNull final String usPrivacyString);
}
