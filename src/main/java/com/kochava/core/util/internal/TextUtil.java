package com.kochava.core.util.internal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text helpers.
 */
public final class TextUtil
{
    private TextUtil() { }

    public static boolean isNullOrBlank(@Nullable final String text)
    {
        return text == null || text.trim().isEmpty();
    }

    /**
     * @return The text cut to at most maxLength characters; null gives "".
     */
    @NonNull
    public static String truncate(@Nullable final String text, final int maxLength)
    {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * @return The parsed Uri, or Uri.EMPTY when the text is blank or has no scheme or host.
     */
    @NonNull
    public static Uri parseUri(@Nullable final String text)
    {
        if (isNullOrBlank(text)) {
            return Uri.EMPTY;
        }
        final Uri uri = Uri.parse(text.trim());
        if (isNullOrBlank(uri.getScheme()) || isNullOrBlank(uri.getHost())) {
            return Uri.EMPTY;
        }
        return uri;
    }
}
