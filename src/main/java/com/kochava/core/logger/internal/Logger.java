/*
 * Central logger. It checks each message against a print level and a listener level, and builds a
 * LogItem only when at least one of them wants it. It keeps the last five items of INFO or higher,
 * prints to the Android log and forwards to one optional listener. Levels are android.util.Log
 * priorities, so a larger number is more severe, and a threshold passes any level equal to or
 * above it. NONE maps to ASSERT, the highest level, which turns output off.
 */
package com.kochava.core.logger.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.buffer.CircularBuffer;

public
class Logger
		implements LoggerApi
{
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int ERROR = android.util.Log.ERROR;
	public static final int INFO = android.util.Log.INFO;
	public static final int NONE = android.util.Log.ASSERT;
	public static final int TRACE = android.util.Log.VERBOSE;
	public static final int WARN = android.util.Log.WARN;

	/**
	 * Holds only items that passed one of the two thresholds; capacity 5 keeps the most recent
	 * ones.
	 */
	private final @NonNull CircularBuffer<LogItem> history = new CircularBuffer<>(5);
	private volatile        int        logLevel = Logger.INFO;
	private volatile @Nullable LogListener logListener = null;
	private volatile                 int        listenerLevel = Logger.NONE;
	
	/**
	 * Matching ignores case, and "NEVER" is an alias for NONE. Null or any unknown text falls back
	 * to INFO.
	 */
	public static int fromString(@Nullable final String val)
	{
		if ("NONE".equalsIgnoreCase(val) || "NEVER".equalsIgnoreCase(val)) {
			return Logger.NONE;
		}
		
		if ("ERROR".equalsIgnoreCase(val)) {
			return Logger.ERROR;
		}

		if ("WARN".equalsIgnoreCase(val)) {
			return Logger.WARN;
		}
		
		if ("INFO".equalsIgnoreCase(val)) {
			return Logger.INFO;
		}

		if ("DEBUG".equalsIgnoreCase(val)) {
			return Logger.DEBUG;
		}

		if ("TRACE".equalsIgnoreCase(val)) {
			return Logger.TRACE;
		}
		
		return Logger.INFO;
	}

	@Override
	public final @NonNull ClassLoggerApi buildClassLogger(@NonNull final String moduleTag, @NonNull final String classTag)
	{
		return ClassLoggerFactory.build(this, moduleTag, classTag);
	}

	@Override
	public final @NonNull LogItem[] getLogHistory()
	{
		return this.history.getAll(new LogItem[0]);
	}

	@Override
	public final int getLogLevel()
	{
		return this.logLevel;
	}
	
	@Override
	public final void log(final int requestedLoggerLevel,
	                      @NonNull final String moduleTag,
	                      @NonNull final String classTag,
	                      @Nullable final Object message)
	{
		// discard early, NONE is a valid level but effectively should never be used
		if (requestedLoggerLevel == Logger.NONE) {
			return;
		}
		
		// Both volatile levels are read once, so a single call uses one consistent pair even if a
		// setter runs at the same time. Example: with print level INFO and listener level NONE, a
		// DEBUG message fails both tests and returns early. A WARN message is built, stored in
		// history and printed, but not forwarded.
		final int printLevel = this.logLevel;
		final int broadcastLevel = this.listenerLevel;
		
		// skip when neither printing nor broadcasting wants this level
		if (printLevel > requestedLoggerLevel && broadcastLevel > requestedLoggerLevel) {
			return;
		}
		
		// build the log item
		final LogItem logItem = LogItem.build(requestedLoggerLevel, "Kochava/", moduleTag, classTag, message);
		
		// add log item to history
		if (requestedLoggerLevel >= Logger.INFO) {
			this.history.add(logItem);
		}
		
		// compare current log level to requested logger level to see if we need to print
		if (printLevel <= requestedLoggerLevel) {
			logItem.print();
		}
		
		// compare current log level to broadcast level we need to broadcast
		if (broadcastLevel <= requestedLoggerLevel) {
			final LogListener logListener = this.logListener;
		
			if (logListener != null) {
				try {
					logListener.onLog(logItem);
				} catch (final Throwable ignore) {
					// listener failures are ignored
				}
			}
		}
	}
	
	@Override
	public final void removeLogListener()
	{
		this.logListener = null;
		this.listenerLevel = Logger.NONE;
	}
	
	@Override
	public final void setLogLevel(final int logLevel)
	{
		this.logLevel = logLevel;
		
		if (logLevel < Logger.INFO) {
			// Any level below INFO is DEBUG or TRACE, and both still pass WARN, so this warning is
			// always printed.
			this.log(Logger.WARN, "Core", "logger", "Debug or higher log level detected. Set to Info or lower prior to publishing.");
		}
	}
	
	@Override
	public final void setLogListener(final @Nullable LogListener logListener, final int forwardingLevel)
	{
		this.logListener = logListener;
		this.listenerLevel = forwardingLevel;
	}
}
