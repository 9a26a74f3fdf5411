/*
 * Describes and sends the request for consent configuration: the app package, platform, SDK
 * version, language tag and a JSON object of identities. build copies the identities, and
 * buildWithJson reads the keys that toJson writes. transmit posts the toJson form as the body,
 * with an optional token header. It passes this object to the network layer as the validator, so
 * onNetworkValidate decides whether each reply counts as success or is retried.
 */
package com.kochava.consent.config.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.json.internal.JsonType;
import com.kochava.core.network.internal.NetworkRequest;
import com.kochava.core.network.internal.NetworkRequestApi;
import com.kochava.core.network.internal.NetworkResponseApi;
import com.kochava.core.network.internal.NetworkValidateListener;
import com.kochava.core.network.internal.NetworkValidateResult;
import com.kochava.core.network.internal.NetworkValidateResultApi;
import com.kochava.core.util.internal.TextUtil;

@Keep
public final class ConfigRequest
        implements ConfigRequestApi, NetworkValidateListener
{
    @NonNull
    private final String packageName;
    @NonNull
    private final String platform;
    @NonNull
    private final String sdkVersion;
    @NonNull
    private final String language;
    /**
     * Identity values sent under the ids key; build stores a copy of the caller's object.
     */
    @NonNull
    private final JsonObjectApi identities;

    private ConfigRequest(
            @NonNull final String packageName,
            @NonNull final String platform,
            @NonNull final String sdkVersion,
            @NonNull final String language,
            @NonNull final JsonObjectApi identities)
    {
        this.packageName = packageName;
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.language = language;
        this.identities = identities;
    }

    @NonNull
    public static ConfigRequestApi build(
            @NonNull final String packageName,
            @NonNull final String platform,
            @NonNull final String sdkVersion,
            @NonNull final String language,
            @NonNull final JsonObjectApi identities)
    {
        return new ConfigRequest(packageName, platform, sdkVersion, language, identities.copy());
    }

    @NonNull
    public static ConfigRequestApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        // Absent string keys read as empty strings, so a partial stored request still builds.
        final String packageName = objectApi.getString("pkg", "");
        final String platform = objectApi.getString("platform", "");
        final String sdkVersion = objectApi.getString("sdk_version", "");
        final String language = objectApi.getString("language", "");
        final JsonObjectApi identities = objectApi.getJsonObject("ids", true);

        return new ConfigRequest(packageName, platform, sdkVersion, language, identities);
    }

    @Override
    @NonNull
    public final NetworkValidateResultApi onNetworkValidate(
            final int statusCode,
            final boolean isSuccess,
            @NonNull final JsonElementApi data)
    {
        // A failed transport is reported as a retryable failure, whatever the status code.
        if (!isSuccess) {
            return NetworkValidateResult.buildFailureWithRetry();
        }

        // A successful reply whose body is not a JSON object, such as an array or a bare value, is
        // also retried. The job that uses this request reads the body as a JSON object.
        if (data.getType() != JsonType.JsonObject) {
            return NetworkValidateResult.buildFailureWithRetry();
        }

        //  This is a valid config response.
        return NetworkValidateResult.buildSuccess();
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setString("pkg", packageName);
        objectApi.setString("platform", platform);
        objectApi.setString("sdk_version", sdkVersion);
        objectApi.setString("language", language);
        objectApi.setJsonObject("ids", identities);

        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }

    @NonNull
    @Override
    public final NetworkResponseApi transmit(
            @NonNull final Context context,
            final int attemptCount,
            @NonNull final Uri endpoint,
            @Nullable final String token)
    {
        // The body is the same JSON that toJson produces, so the keys sent match the stored form.
        final NetworkRequestApi networkRequest = NetworkRequest.buildPost(
                context,
                endpoint,
                JsonElement.fromJsonObject(toJson()));
        // The Token header is added only when the token is non-null and not blank. A null or
        // whitespace-only token sends the request without it.
        if (!TextUtil.isNullOrBlank(token)) {
            networkRequest.addHeader("Token", token);
        }

        // Passing this object as the listener makes onNetworkValidate the judge of each reply;
        // attemptCount is forwarded unchanged.
        return networkRequest.transmit(attemptCount, this);
    }
}
