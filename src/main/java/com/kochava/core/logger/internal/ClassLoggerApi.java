/*
 * Per-class logging entry points: one method per level, plus log for an explicit numeric level.
 */
package com.kochava.core.logger.internal;

import androidx.annotation.Nullable;

public
interface ClassLoggerApi
{
	void debug(@Nullable Object message);

	void error(@Nullable Object message);

	void info(@Nullable Object message);

	void log(int level, @Nullable Object message);

	void trace(@Nullable Object message);

	void warn(@Nullable Object message);
}
