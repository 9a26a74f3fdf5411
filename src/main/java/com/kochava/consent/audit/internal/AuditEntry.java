/*
 * Holds one audit record and converts it to and from a JSON object keyed pkg, platform, usertime,
 * text, internal, usp, modes and ids. AuditQueue stores each entry as the text of toJson and
 * rebuilds it with buildWithJson, so both methods must use the same keys or persisted entries lose
 * fields. transmit posts that JSON and passes the entry itself as the validation listener, so
 * onNetworkValidate decides whether a send counts as delivered.
 */
package com.kochava.consent.audit.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonArrayApi;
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

/**
 * Describes an audit item that has a list of modes and their states.
 */
public final class AuditEntry
        implements AuditEntryApi, NetworkValidateListener
{
    private final @NonNull   String packageName;
    private final @NonNull   String platform;
    private final            long userTime;
    private final @NonNull   String text;
    /**
     * Marks entries made by the SDK itself; buildWithJson treats a record without the internal key
     * as internal, since its default is true.
     */
    private final            boolean isInternal;
    /**
     * May be null when built directly, while buildWithJson asks for an empty-string default for
     * usp.
     */
    private final @Nullable  String usPrivacyString;
    private final @NonNull   JsonArrayApi modes;
    private final @NonNull   JsonObjectApi ids;

    private AuditEntry(@NonNull String packageName,
                       @NonNull String platform,
                       long userTime,
                       @NonNull String text,
                       boolean isInternal,
                       @Nullable String usPrivacyString,
                       @NonNull JsonArrayApi modes,
                       @NonNull JsonObjectApi ids)
    {
        this.packageName = packageName;
        this.platform = platform;
        this.userTime = userTime;
        this.text = text;
        this.isInternal = isInternal;
        this.usPrivacyString = usPrivacyString;
        this.modes = modes;
        this.ids = ids;
    }

    /**
     * Builds a new audit entry based on the provided values.
     *
     * @param packageName     Android package name.
     * @param platform        Platform for this audit item.
     * @param userTime        Audit time for this entry.
     * @param text            Notes about user actions.
     * @param isInternal      Whether the entry was made internally by the SDK.
     * @param usPrivacyString Latest US Privacy string.
     * @param modes           Mode interpretations.
     * @param ids             All IDs.
     * @return The audit entry.
     */
    public static @NonNull AuditEntryApi build(@NonNull String packageName,
                                               @NonNull String platform,
                                               long userTime,
                                               @NonNull String text,
                                               boolean isInternal,
                                               @Nullable String usPrivacyString,
                                               @NonNull JsonArrayApi modes,
                                               @NonNull JsonObjectApi ids)
    {
        // Passes modes.copy() and ids.copy() rather than the caller's objects, while buildWithJson
        // stores the array and object it reads directly.
        return new AuditEntry(packageName, platform, userTime, text, isInternal, usPrivacyString, modes.copy(), ids.copy());
    }

    /**
     * Builds a new audit entry based on a provided JSON representation.
     *
     * @param json The JSON which represents this entry.
     * @return The audit entry.
     */
    public static @NonNull AuditEntryApi buildWithJson(@NonNull JsonObjectApi json)
    {
        // Each read supplies a default, so a record missing keys still rebuilds: empty strings for
        // text fields and 0 for usertime.
        final String packageName = json.getString("pkg", "");
        final String platform = json.getString("platform", "");
        final long userTime = json.getLong("usertime", 0);
        final String text = json.getString("text", "");
        final boolean isInternal = json.getBoolean("internal", true);
        final String usPrivacyString = json.getString("usp", "");
        final JsonArrayApi modes = json.getJsonArray("modes", true);
        final JsonObjectApi ids = json.getJsonObject("ids", true);

        return new AuditEntry(packageName, platform, userTime, text, isInternal, usPrivacyString, modes, ids);
    }

    @Override public @NonNull JsonObjectApi toJson()
    {
        // Key names here mirror buildWithJson exactly; renaming one on either side breaks entries
        // already persisted in the queue.
        final JsonObjectApi auditEntry = JsonObject.build();

        auditEntry.setString("pkg", packageName);
        auditEntry.setString("platform", platform);
        auditEntry.setLong("usertime", userTime);
        auditEntry.setString("text", text);
        auditEntry.setBoolean("internal", isInternal);
        auditEntry.setString("usp", usPrivacyString);
        auditEntry.setJsonArray("modes", modes);
        auditEntry.setJsonObject("ids", ids);

        return auditEntry;
    }

    @Override public @NonNull String toString()
    {
        // This JSON text is the form AuditQueue.add writes to storage.
        return toJson().toString();
    }

    @Override public @NonNull NetworkResponseApi transmit(@NonNull Context context,
                                                         int attemptCount,
                                                         @Nullable Uri baseUrl,
                                                         @Nullable String token)
    {
        // The whole entry, as a JSON object, becomes the POST body sent to baseUrl.
        final NetworkRequestApi request = NetworkRequest.buildPost(context, baseUrl, JsonElement.fromJsonObject(toJson()));
        // The Token header is added only for a non-blank token; a null or blank config token sends
        // the request without it.
        if (!TextUtil.isNullOrBlank(token)) {
            request.addHeader("Token", token);
        }
        // attemptCount is passed through from the caller, and this entry acts as the validator
        // that judges the response.
        return request.transmit(attemptCount, this);
    }

    @Override public @NonNull NetworkValidateResultApi onNetworkValidate(int responseCode,
                                                                         boolean isSuccess,
                                                                         @Nullable JsonElementApi jsonElement)
    {
        // Success depends only on the body: a missing body, or any JSON type other than an object
        // such as an array, is reported as a failure to retry, whatever responseCode and isSuccess
        // say.
        if (jsonElement == null || jsonElement.getType() != JsonType.JsonObject) {
            return NetworkValidateResult.buildFailureWithRetry();
        }

        // Successfully transmitted to the endpoint.
        return NetworkValidateResult.buildSuccess();
    }
}
