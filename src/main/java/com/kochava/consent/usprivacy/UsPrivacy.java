/*
 * Public facade for reading and writing the US privacy string and for adding audit entries. Each
 * call is forwarded to a controller that is attached later through setController. Every method
 * runs under a lock object supplied by the caller, so these calls are serialized with any other
 * code that synchronizes on the same object. While no controller is set, the write methods only
 * log a warning and getString returns "". Text passed on is truncated to SDK_TRUNCATE_LENGTH, and
 * null is first replaced by "".
 */
package com.kochava.consent.usprivacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.BuildConfig;
import com.kochava.consent.controller.internal.ControllerApi;
import com.kochava.consent.log.internal.Logger;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.util.internal.TextUtil;

public final class UsPrivacy
		implements UsPrivacyApi
{
	private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "UsPrivacy");
	
	private final    Object             lock;
	/**
	 * Null until setController runs; setting it back to null makes every call a no-op again.
	 */
	@Nullable private ControllerApi     controller = null;

	private UsPrivacy(@NonNull final Object lock)
	{
		this.lock = lock;
	}

	public static @NonNull UsPrivacy build(@NonNull final Object lock)
	{
		return new UsPrivacy(lock);
	}

	@Override
	public final void addAuditEntry(@Nullable final String auditText)
	{
		synchronized (lock) {
			if (this.controller == null) {
				logger.warn("addAuditEntry failed, sdk not started");
				return;
			}
			
			logger.info("addAuditEntry: auditText: " + auditText);
			this.controller.addUsPrivacyAuditEntry(auditText != null ? TextUtil.truncate(auditText, BuildConfig.SDK_TRUNCATE_LENGTH) : "");
		}
	}

	@Override
	public final @NonNull String getString()
	{
		synchronized (lock) {
			if (this.controller == null) {
				logger.warn("getString failed, sdk not started");
				return "";
			}
			
			return this.controller.getUsPrivacyString();
		}
	}

	public final void setController(@Nullable final ControllerApi controller)
	{
		synchronized (lock) {
			this.controller = controller;
		}
	}

	@Override
	public final void setString(@Nullable final String usPrivacyString)
	{
		synchronized (lock) {
			if (this.controller == null) {
				logger.warn("setString failed, sdk not started");
				return;
			}
			
			logger.info("setString: usPrivacyString: " + usPrivacyString);
			this.controller.setUsPrivacyString(usPrivacyString != null ? TextUtil.truncate(usPrivacyString, BuildConfig.SDK_TRUNCATE_LENGTH) : "");
		}
	}
}
