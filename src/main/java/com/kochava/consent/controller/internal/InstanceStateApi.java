package com.kochava.consent.controller.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Read-only view of the values fixed when the SDK instance was created.
 */
public interface InstanceStateApi
{
    /**
     * @return Config Uri.
     */
    @NonNull
    Uri getConfigUri();

    /**
     * @return Application context.
     */
    @NonNull
    Context getContext();

    /**
     * @return SDK registered identities.
     */
    @NonNull
    JsonObjectApi getIdentities();

    /**
     * @return Partner app package.
     */
    @NonNull
    String getPkg();

    /**
     * @return Partner app platform.
     */
    @NonNull
    String getPlatform();

    /**
     * @return Consent sdk version.
     */
    @NonNull
    String getSdkVersion();
}
