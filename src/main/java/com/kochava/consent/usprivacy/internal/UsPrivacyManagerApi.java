/*
 * Internal contract for the US privacy manager: audit entries, reading and writing the stored
 * string, and starting and stopping change tracking.
 */
package com.kochava.consent.usprivacy.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UsPrivacyManagerApi
{
	void addAuditEntry(final @Nullable String text,
	                   final boolean isInternal);

	@NonNull
	String getString();

	void setString(final @Nullable String usPrivacyString);
	
	void shutdown();
	
	void start();
}
