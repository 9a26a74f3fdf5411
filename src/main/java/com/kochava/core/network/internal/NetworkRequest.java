/*
 * Sends a JSON body as an HTTP POST and wraps the outcome in a NetworkResponse. Headers are
 * collected with addHeader before transmit. Transmit writes the body, reads the response or error
 * body, and lets the caller's validate listener decide success. Any I/O or runtime error becomes a
 * failed response rather than a thrown exception.
 */
package com.kochava.core.network.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP POST of a JSON body.
 */
public final class NetworkRequest
        implements NetworkRequestApi
{
    private static final int TIMEOUT_MILLIS = 30000;
    private static final long RETRY_BASE_MILLIS = 1000;
    private static final int RETRY_MAX_DOUBLINGS = 10;

    @NonNull private final Uri uri;
    @NonNull private final JsonElementApi body;
    /**
     * Insertion-ordered; adding a name again replaces its value.
     */
    @NonNull private final Map<String, String> headers = new LinkedHashMap<>();

    private NetworkRequest(@NonNull final Uri uri, @NonNull final JsonElementApi body)
    {
        this.uri = uri;
        this.body = body;
    }

    @NonNull
    public static NetworkRequestApi buildPost(@NonNull final Context context, @Nullable final Uri uri, @NonNull final JsonElementApi body)
    {
        // A missing URI becomes Uri.EMPTY, which fails in transmit when the URL is built and so
        // yields a failed response.
        return new NetworkRequest(uri != null ? uri : Uri.EMPTY, body);
    }

    @Override
    public final void addHeader(@NonNull final String name, @NonNull final String value)
    {
        headers.put(name, value);
    }

    /**
     * One second before the second attempt, doubling with each attempt after it.
     */
    private static long retryDelayMillis(final int attemptCount)
    {
        // Attempt 1 gives 1000 ms, 2 gives 2000 and 3 gives 4000. The shift stops at 10, so
        // attempt 11 and later give 1,024,000 ms, and an attempt of 0 or less is treated as 1.
        return RETRY_BASE_MILLIS << Math.min(Math.max(attemptCount - 1, 0), RETRY_MAX_DOUBLINGS);
    }

    @NonNull
    private static String read(@Nullable final InputStream stream) throws IOException
    {
        // getErrorStream returns null when the server sent no body, which reads here as empty
        // text.
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    @NonNull
    @Override
    public final NetworkResponseApi transmit(final int attemptCount, @NonNull final NetworkValidateListener listener)
    {
        // Starts as a Null element, so a failure before any response still returns a body of type
        // Null.
        JsonElementApi data = JsonElement.fromString(null);
        boolean success = false;
        String result;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                // Set after the default Content-Type, so a header of that name replaces it.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            final int statusCode = connection.getResponseCode();
            final boolean isSuccess = statusCode >= 200 && statusCode < 300;
            // A 2xx status reads the normal stream and any other status the error stream; a 204
            // with no body becomes a Null element.
            data = JsonElement.fromString(read(isSuccess ? connection.getInputStream() : connection.getErrorStream()));
            // The listener, not the status, decides success, so a 2xx can still count as failed.
            success = listener.onNetworkValidate(statusCode, isSuccess, data).isSuccess();
            result = "status " + statusCode;
        } catch (final IOException | RuntimeException e) {
            result = "error " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return NetworkResponse.build(success, data, retryDelayMillis(attemptCount),
                "POST " + uri + " attempt " + attemptCount + ": " + result + (success ? ", succeeded" : ", failed") + "\n" + data);
    }
}
