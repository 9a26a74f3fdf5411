/*
 * Contract for the central logger: building per-class loggers, reading history and level, logging
 * at a numeric level, and setting or removing the single forwarding listener.
 */
package com.kochava.core.logger.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public
interface LoggerApi
{
	@NonNull
	ClassLoggerApi buildClassLogger(@NonNull String moduleTag, @NonNull String classTag);

	@NonNull
	LogItem[] getLogHistory();

	int getLogLevel();
	
	void log(int requestedLoggerLevel,
			 @NonNull String moduleTag,
			 @NonNull String classTag,
			 @Nullable Object message);
	
	void removeLogListener();
	
	void setLogLevel(int requestedLoggerLevel);

	void setLogListener(@Nullable LogListener logListener, int forwardingLevel);
}
