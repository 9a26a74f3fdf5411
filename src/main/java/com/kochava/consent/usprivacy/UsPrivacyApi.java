/*
 * Public contract for the US privacy string: adding audit text, reading it and setting it.
 */
package com.kochava.consent.usprivacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UsPrivacyApi
{
	void addAuditEntry(final @Nullable String auditText);

	@NonNull
	String getString();
	
	void setString(final @Nullable String usPrivacyString);
}
