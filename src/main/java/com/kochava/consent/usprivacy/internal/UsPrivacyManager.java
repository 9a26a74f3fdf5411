/*
 * Keeps the US privacy string held in the profile in step with the value stored under a fixed key
 * in the default prefs, and queues an audit entry whenever the two differ. start sets the started
 * flag, syncs once and then registers for prefs changes; shutdown clears the flag and unregisters.
 * Changes arrive either through setString, which writes the prefs and checks at once when started,
 * or through onStoragePrefsChanged. All access to state is synchronized on this instance.
 */
package com.kochava.consent.usprivacy.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.BuildConfig;
import com.kochava.consent.audit.internal.AuditEntry;
import com.kochava.consent.audit.internal.AuditEntryApi;
import com.kochava.consent.config.internal.ConfigResponseApi;
import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.profile.internal.ProfileApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.storage.prefs.internal.StoragePrefsApi;
import com.kochava.core.storage.prefs.internal.StoragePrefsChangedListener;
import com.kochava.core.util.internal.TextUtil;
import com.kochava.core.util.internal.TimeUtil;

public final class UsPrivacyManager
		implements UsPrivacyManagerApi, StoragePrefsChangedListener
{
	private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "UsPrivacyManager");

	private final ProfileApi            profile;
	private final InstanceStateApi      instanceState;
	/**
	 * True only between start and shutdown; gates the immediate check in setString.
	 */
	private       boolean               started = false;
	
	private UsPrivacyManager(@NonNull final ProfileApi profile,
	                         @NonNull final InstanceStateApi instanceState)
	{
		this.profile = profile;
		this.instanceState = instanceState;
	}
	
	/**
	 * The prefs value is copied into the profile before the entry is queued, so a second check for
	 * the same change, such as setString followed by the prefs callback, finds the values equal
	 * and adds nothing. Example: the profile holds "A" and the prefs hold "B"; the profile becomes
	 * "B" and an internal "Updated USP" entry carrying "B" is queued.
	 */
	private void checkIfStringChanged()
	{
		logger.debug("CheckIfStringChanged: ");
		
		final String stringFromPrefs = this.getString();
		
		if (this.profile.getUsPrivacyString().equals(stringFromPrefs)) {
			return;
		}
		
		logger.debug("CheckIfStringChanged: Change Occurred, adding audit entry");
		
		this.profile.setUsPrivacyString(stringFromPrefs);
		
		this.queueAuditEntry("Updated USP", true, stringFromPrefs);
	}
	
	public static @NonNull UsPrivacyManagerApi build(@NonNull final ProfileApi profile,
	                                                 @NonNull final InstanceStateApi instanceState)
	{
		return new UsPrivacyManager(profile, instanceState);
	}
	
	@Override
	public synchronized void addAuditEntry(final @Nullable String text, final boolean isInternal)
	{
		// The entry records the prefs value current at the time of the call, not the profile's
		// copy.
		this.queueAuditEntry(TextUtil.truncate(text, BuildConfig.SDK_TRUNCATE_LENGTH), isInternal, this.getString());
	}
	
	@Override
	public synchronized @NonNull String getString()
	{
		return TextUtil.truncate(this.profile.getDefaultPrefs().getString("IABUSPrivacy_String", ""), BuildConfig.SDK_TRUNCATE_LENGTH);
	}
	
	@Override
	public void onStoragePrefsChanged(@NonNull final StoragePrefsApi storagePrefs,
	                                  @NonNull final String key)
	{
		// The key is filtered before the lock is taken, so changes to other keys never contend for
		// it.
		if (!"IABUSPrivacy_String".equals(key)) {
			return;
		}
		
		logger.debug("onStoragePrefsChanged: ");
		synchronized (this) {
			this.checkIfStringChanged();
		}
	}
	
	@Override
	public synchronized void setString(final @Nullable String usPrivacyString)
	{
		logger.debug("setString: ");
		
		this.profile.getDefaultPrefs().setString("IABUSPrivacy_String", TextUtil.truncate(usPrivacyString, BuildConfig.SDK_TRUNCATE_LENGTH));
		
		// Before start, the prefs are written but the profile is left alone and no entry is
		// queued; the sync in start then picks up the difference.
		if (this.started) {
			this.checkIfStringChanged();
		}
	}
	
	@Override
	public synchronized void shutdown()
	{
		started = false;
		
		this.profile.getDefaultPrefs().removePrefsChangedListener(this);
	}
	
	@Override
	public synchronized void start()
	{
		started = true;
		
		// Sync
		this.checkIfStringChanged();
		
		// Registered only after the initial sync has run, both under this instance's lock.
		this.profile.getDefaultPrefs().addPrefsChangedListener(this);
	}
	
	private void queueAuditEntry(@NonNull final String text, final boolean isInternal, @NonNull final String usPrivacyString)
	{
		// Check if audit limit has been hit
		if (this.profile.getAuditQueue().isMaxLength()) {
			logger.warn("Could not add audit entry, audit queue is full");
			return;
		}
		
		// Check if audit is enabled
		if (this.profile.getConfig().isReady() && !this.profile.getConfig().getAudit().isEnabled()) {
			// Entries are dropped only when the config is ready and audit is off; before the
			// config is ready they are still queued.
			logger.debug("Could not add audit entry, audit is disabled");
			return;
		}
		
		logger.debug("Adding Audit Entry, text: " + text + ", internal: " + isInternal);
		
		final ConfigResponseApi config = this.profile.getConfig();
		
		// Each entry captures the package, the platform, the current time in seconds, the text,
		// the internal flag, the given US privacy string, the config modes and the identities.
		final AuditEntryApi auditEntry =
				AuditEntry.build(
						this.instanceState.getPkg(),
						this.instanceState.getPlatform(),
						TimeUtil.currentTimeSeconds(),
						text,
						isInternal,
						usPrivacyString,
						config.getModes(),
						this.instanceState.getIdentities());
		this.profile.getAuditQueue().add(auditEntry);
	}
}
