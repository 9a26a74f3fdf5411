/*
 * Persisted consent state: a named preferences store, the default preferences, a capped audit
 * queue, the cached config response and the US privacy string. The superclass runs loadProfile to
 * assign these fields. Every accessor and mutator first calls waitUntilLoaded and then works under
 * this object's monitor. Setters write both the field and the preferences. removeAll clears
 * storage and then reloads config and privacy string from it, so the getters still return built
 * values.
 */
package com.kochava.consent.profile.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.BuildConfig;
import com.kochava.consent.audit.internal.AuditQueue;
import com.kochava.consent.audit.internal.AuditQueueApi;
import com.kochava.consent.config.internal.ConfigResponse;
import com.kochava.consent.config.internal.ConfigResponseApi;
import com.kochava.core.profile.internal.ProfileLoadedListener;
import com.kochava.core.storage.prefs.internal.StoragePrefs;
import com.kochava.core.storage.prefs.internal.StoragePrefsApi;
import com.kochava.core.task.manager.internal.TaskManagerApi;

public final class Profile extends com.kochava.core.profile.internal.Profile implements ProfileApi
{
    // No initializers: the worker may load these before the superclass constructor has returned.
    @Nullable private StoragePrefsApi prefs;
    @Nullable private StoragePrefsApi defaultPrefs;
    @Nullable private AuditQueueApi auditQueue;

    /**
     * Copy of the response stored under "config_response"; setConfig keeps both in step.
     */
    @Nullable private ConfigResponseApi config;
    @Nullable private String usPrivacyString;

    private Profile(@NonNull final Context context,
                    @NonNull final TaskManagerApi taskManager,
                    @NonNull final ProfileLoadedListener profileLoadedListener)
    {
        super(context, taskManager, profileLoadedListener);
    }

    @NonNull
    public static ProfileApi build(@NonNull final Context context,
                                   @NonNull final TaskManagerApi taskManager,
                                   @NonNull final ProfileLoadedListener profileLoadedListener)
    {
        return new Profile(context, taskManager, profileLoadedListener);
    }

    @NonNull
    @Override
    public final AuditQueueApi getAuditQueue()
    {
        // Every accessor calls waitUntilLoaded first, because the @NonNull return relies on
        // loadProfile having assigned the field.
        waitUntilLoaded();
        synchronized (this)
        {
            //noinspection ConstantConditions
            return auditQueue;
        }
    }

    @NonNull
    @Override
    public final ConfigResponseApi getConfig()
    {
        waitUntilLoaded();
        synchronized (this)
        {
            //noinspection ConstantConditions
            return config;
        }
    }

    @NonNull
    @Override
    public final StoragePrefsApi getDefaultPrefs()
    {
        waitUntilLoaded();
        synchronized (this)
        {
            //noinspection ConstantConditions
            return defaultPrefs;
        }
    }

    @NonNull
    @Override
    public final String getUsPrivacyString()
    {
        waitUntilLoaded();
        synchronized (this)
        {
            //noinspection ConstantConditions
            return usPrivacyString;
        }
    }

    @Override
    protected final void loadProfile()
    {
        // Uses a store named by the profile constant, while defaultPrefs below is built without a
        // name.
        this.prefs = StoragePrefs.build(context, taskManager, BuildConfig.PROFILE_NAME);
        this.defaultPrefs = StoragePrefs.build(context, taskManager);

        // Audit entries are kept in their own named queue, capped at the configured maximum count.
        this.auditQueue = AuditQueue.buildWithMaxLength(context, taskManager, BuildConfig.PROFILE_AUDIT_QUEUE_NAME, BuildConfig.PROFILE_AUDIT_QUEUE_MAX_COUNT);

        // Read the stored version, then record the current storage version
        //noinspection ConstantConditions
        prefs.getLong("version", 1L);
        prefs.setLong("version", 1L);

        //noinspection ConstantConditions
        this.config = ConfigResponse.buildWithJson(prefs.getJsonObject("config_response", true));
        // Falls back to an empty string when no privacy string has been stored.
        this.usPrivacyString = prefs.getString("us_privacy_string", "");
    }

    @Override
    public final void removeAll()
    {
        waitUntilLoaded();
        synchronized (this)
        {
            //noinspection ConstantConditions
            prefs.removeAll();
            // The audit queue is stored apart from prefs, so it has to be cleared separately.
            auditQueue.removeAll();

            // Re-reads from the cleared prefs, so the cached config and privacy string match what
            // storage now holds.
            this.config = ConfigResponse.buildWithJson(prefs.getJsonObject("config_response", true));
            this.usPrivacyString = prefs.getString("us_privacy_string", "");
        }
    }

    @Override
    public final void setConfig(@NonNull ConfigResponseApi config)
    {
        waitUntilLoaded();
        synchronized (this)
        {
            this.config = config;
            // Stored as JSON under the same key that loadProfile and removeAll read back.
            prefs.setJsonObject("config_response", config.toJson());
        }
    }

    @Override
    public final void setUsPrivacyString(@NonNull String usPrivacyString)
    {
        waitUntilLoaded();
        synchronized (this)
        {
            this.usPrivacyString = usPrivacyString;
            // Persisted under the key that loadProfile reads, so the value survives a reload.
            prefs.setString("us_privacy_string", usPrivacyString);
        }
    }
}
