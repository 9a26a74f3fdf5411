/*
 * Holds the values fixed for one SDK instance: context, platform, SDK version, package, config URI
 * and the identities object. Every field is final and is set once through build. The identities
 * object itself stays mutable, and Controller changes it in place when identities are registered
 * or removed.
 */
package com.kochava.consent.controller.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

public final class InstanceState implements InstanceStateApi
{
    @NonNull private final Context context;
    @NonNull private final String platform;
    @NonNull private final String sdkVersion;
    @NonNull private final String pkg;
    /**
     * Only the reference is final. getIdentities hands out this same object, so changes made
     * through it persist here.
     */
    @NonNull private final JsonObjectApi identities;
    @NonNull private final Uri configUri;

    /**
     * The constructor takes sdkVersion before platform, the same order as build, and assigns each
     * to its field by name.
     */
    private InstanceState(@NonNull final Context context,
                          @NonNull final String sdkVersion,
                          @NonNull final String platform,
                          @NonNull final String pkg,
                          @NonNull final JsonObjectApi identities,
                          @NonNull final Uri configUri)
    {
        this.context = context;
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.pkg = pkg;
        this.identities = identities;
        this.configUri = configUri;
    }

    @NonNull
    public static InstanceStateApi build(@NonNull final Context context,
                                         @NonNull final String sdkVersion,
                                         @NonNull final String platform,
                                         @NonNull final String pkg,
                                         @NonNull final JsonObjectApi identities,
                                         @NonNull final Uri configUri)
    {
        return new InstanceState(context, sdkVersion, platform, pkg, identities, configUri);
    }

    @NonNull
    @Override
    public final Uri getConfigUri()
    {
        return configUri;
    }

    @NonNull
    @Override
    public final Context getContext()
    {
        return context;
    }

    @NonNull
    @Override
    public final JsonObjectApi getIdentities()
    {
        // Returns the live object, not a copy; Controller.getRegisteredIdentities is the path that
        // copies it.
        return identities;
    }

    @NonNull
    @Override
    public final String getPkg()
    {
        return pkg;
    }

    @NonNull
    @Override
    public final String getPlatform()
    {
        return platform;
    }

    @NonNull
    @Override
    public final String getSdkVersion()
    {
        return sdkVersion;
    }
}
