/*
 * Adds access to the consent profile and instance state on top of the core job parameter
 * interface.
 */
package com.kochava.consent.job.internal;

import androidx.annotation.NonNull;

import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.profile.internal.ProfileApi;

public interface JobParamsApi extends com.kochava.core.job.internal.JobParamsApi
{
    @NonNull
    InstanceStateApi getInstanceState();

    @NonNull
    ProfileApi getProfile();
}
