/*
 * Presents the Preferences as typed getters and setters over the string and boolean store
 * inherited from SettingsStore, so every option is saved under its own key. Each boolean getter
 * passes its own default to getBoolean, and each setter writes under the same key. The
 * garbage-collection period is stored as text and read back through a small Interval view. Sync
 * settings have no separate storage and reuse the pull settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command, refresh and background options of the Preferences, as typed values over a key/value
 * store.
 */
public interface ConfigStore extends SettingsStore {
	/** A period in days; 0 means never. */
	interface Interval {
		/**
		 * Returns the period in days, where 0 means never.
		 */
		int getInterval();

		/**
		 * Stores the period in days; 0 turns the period off.
		 */
		void setInterval(int days);
	}

	/**
	 * The only abstract member, so an implementation must supply the pull settings itself.
	 */
	@NotNull PullPreferences getPullSettings();

	/**
	 * Sync and pull share one object by default, so changing one changes the other unless an
	 * implementation overrides this.
	 */
	default @NotNull PullPreferences getSyncSettings() { return getPullSettings(); }

	default boolean isShowExecutedCommand() { return getBoolean("showExecutedCommand", false); }

	default void setShowExecutedCommand(boolean value) { setBoolean("showExecutedCommand", value); }

	default boolean isShowWorkingDirectory() { return getBoolean("showWorkingDirectory", false); }

	default void setShowWorkingDirectory(boolean value) { setBoolean("showWorkingDirectory", value); }

	default boolean isAutoSetupTracking() { return getBoolean("autoSetupTracking", true); }

	default void setAutoSetupTracking(boolean value) { setBoolean("autoSetupTracking", value); }

	default boolean isPushAllTags() { return getBoolean("pushAllTags", false); }

	default void setPushAllTags(boolean value) { setBoolean("pushAllTags", value); }

	default boolean isPushBeforePull() { return getBoolean("pushBeforePull", false); }

	default void setPushBeforePull(boolean value) { setBoolean("pushBeforePull", value); }

	default boolean isConfirmPushOption() { return getBoolean("confirmPushOption", true); }

	default void setConfirmPushOption(boolean value) { setBoolean("confirmPushOption", value); }

	/**
	 * The fallback handed to getBoolean is itself read from Settings2 under "push.allowForce"
	 * (false if that is absent), so a global push setting can decide when this store gives no
	 * value.
	 */
	default boolean isAllowForcePush() { return getBoolean("allowForcePush", Settings2.getBoolean("push.allowForce", false)); }

	default void setAllowForcePush(boolean value) { setBoolean("allowForcePush", value); }

	default boolean isDetectLocalChangesInClosedFavorites() { return getBoolean("detectLocalChangesInClosedFavorites", true); }

	default void setDetectLocalChangesInClosedFavorites(boolean value) { setBoolean("detectLocalChangesInClosedFavorites", value); }

	default boolean isDetectRemoteChanges() { return getBoolean("detectRemoteChanges", true); }

	default void setDetectRemoteChanges(boolean value) { setBoolean("detectRemoteChanges", value); }

	default boolean isFetchClosedFavorites() { return getBoolean("fetchClosedFavorites", false); }

	default void setFetchClosedFavorites(boolean value) { setBoolean("fetchClosedFavorites", value); }

	default boolean isFetchOpenRepositoriesWhenIdle() { return getBoolean("fetchOpenRepositoriesWhenIdle", true); }

	default void setFetchOpenRepositoriesWhenIdle(boolean value) { setBoolean("fetchOpenRepositoriesWhenIdle", value); }

	default boolean isDetectRenames() { return getBoolean("detectRenames", true); }

	default void setDetectRenames(boolean value) { setBoolean("detectRenames", value); }

	default boolean isDetectUntrackedRenames() { return getBoolean("detectUntrackedRenames", false); }

	default void setDetectUntrackedRenames(boolean value) { setBoolean("detectUntrackedRenames", value); }

	default boolean isWarnSlowRenameDetection() { return getBoolean("warnSlowRenameDetection", true); }

	default void setWarnSlowRenameDetection(boolean value) { setBoolean("warnSlowRenameDetection", value); }

	default boolean isRefreshInBackground() { return getBoolean("refreshInBackground", false); }

	default void setRefreshInBackground(boolean value) { setBoolean("refreshInBackground", value); }

	/** Garbage collection of idle repositories, every 7 days unless set otherwise. */
	default @NotNull Interval getGarbageCollection() {
		// A new view on each call; it keeps no value of its own and reads and writes the store
		// every time, so changes show at once.
		return new Interval() {
			@Override
			public int getInterval() {
				try {
					// Stored as a decimal string under "gcInterval"; for example "14" gives 14 and
					// "-3" gives -3, since any value Integer.parseInt accepts is returned
					// unchanged.
					return Integer.parseInt(getString("gcInterval", "7"));
				}
				catch (NumberFormatException exc) {
					// Text that is not a number, such as "abc" or an empty string, falls back to
					// the same 7-day default.
					return 7;
				}
			}

			@Override
			public void setInterval(int days) {
				// Written as text so it matches what getInterval parses; 30 is stored as "30".
				setString("gcInterval", String.valueOf(days));
			}
		};
	}
}
