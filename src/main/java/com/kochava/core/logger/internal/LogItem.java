/*
 * Immutable log record holding a level, three tag parts and a message already turned into text.
 * build converts the message once through toMessageString, and print writes it to the Android log.
 * Because the text is fixed at build time, later changes to the logged object do not show up in
 * history or in listeners.
 */
package com.kochava.core.logger.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.ObjectUtil;

/**
 * Internal use only.
 */
public final
class LogItem
{
	public final @NonNull String companyTag;
	public final @NonNull String classTag;
	public final @NonNull String msgString;
	public final @NonNull String moduleTag;
	public final                 int    level;

	private
	LogItem(final int level,
	        @NonNull final String companyTag,
	        @NonNull final String moduleTag,
	        @NonNull final String classTag,
	        @NonNull final String msgString)
	{
		this.level = level;
		this.companyTag = companyTag;
		this.moduleTag = moduleTag;
		this.classTag = classTag;
		this.msgString = msgString;
	}
	
	/**
	 * Strings that parse as JSON are pretty printed, a Throwable becomes its stack trace and null
	 * becomes "null". Any exception during conversion yields "", so this method never throws.
	 */
	private static @NonNull String toMessageString(@Nullable final Object message)
	{
		try {
			if (message instanceof String) {
				final JsonObjectApi jsonObject = ObjectUtil.optJsonObject(message);
				if (jsonObject != null) {
					return jsonObject.prettyPrint();
				}
					
				final JsonArrayApi jsonArray = ObjectUtil.optJsonArray(message);
				if (jsonArray != null) {
					return jsonArray.prettyPrint();
				}
				
				return (String)message;
			} else if (message instanceof JsonObjectApi) {
				return ((JsonObjectApi)message).prettyPrint();
			} else if (message instanceof JsonArrayApi) {
				return ((JsonArrayApi)message).prettyPrint();
			} else if (message instanceof Throwable) {
				return Log.getStackTraceString((Throwable)message);
			} else if (message == null) {
				return "null";
			} else {
				return message.toString();
			}
		} catch (final Throwable ignore) {
			return "";
		}
	}
	
	public static @NonNull LogItem build(final int logLevel,
	                                     @NonNull final String companyTag,
	                                     @NonNull final String moduleTag,
	                                     @NonNull final String classTag,
	                                     @Nullable final Object message)
	{
		return new LogItem(logLevel, companyTag, moduleTag, classTag, toMessageString(message));
	}
	
	public final void print()
	{
		// Splitting on newlines prints each line as its own log entry under the same tag, so a
		// stack trace appears line by line. Only the first line carries the "classTag: " prefix.
		final String tag = this.companyTag + this.moduleTag;
		final String prettyString = this.classTag + ": " + this.msgString;
		
		for (final String str : prettyString.split("\n")) {
			Log.println(this.level, tag, str);
		}
	}
}
