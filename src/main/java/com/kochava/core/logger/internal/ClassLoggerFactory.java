package com.kochava.core.logger.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Internal use only.
 */
public final
class ClassLoggerFactory
{
	private ClassLoggerFactory()
	{
	}

	/**
	 * Builds a class logger whose methods log through the given logger at the matching level,
	 * under the given module and class tags.
	 */
	public static @NonNull ClassLoggerApi build(@NonNull final LoggerApi logger,
	                                            @NonNull final String moduleTag,
	                                            @NonNull final String classTag)
	{
		return new ClassLoggerApi()
		{
			@Override
			public void debug(@Nullable final Object message)
			{
				log(Logger.DEBUG, message);
			}

			@Override
			public void error(@Nullable final Object message)
			{
				log(Logger.ERROR, message);
			}

			@Override
			public void info(@Nullable final Object message)
			{
				log(Logger.INFO, message);
			}

			@Override
			public void log(final int level, @Nullable final Object message)
			{
				logger.log(level, moduleTag, classTag, message);
			}

			@Override
			public void trace(@Nullable final Object message)
			{
				log(Logger.TRACE, message);
			}

			@Override
			public void warn(@Nullable final Object message)
			{
				log(Logger.WARN, message);
			}
		};
	}
}
