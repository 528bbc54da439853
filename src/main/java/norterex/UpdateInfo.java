package norterex;

import org.jetbrains.annotations.NotNull;

/** The update check: its setting ("mode", an UpdateCheckMode) and the check to run on demand. */
public final class UpdateInfo {
	private final SettingsStore settings;
	private final Runnable checker;

	public UpdateInfo(@NotNull SettingsStore settings, @NotNull Runnable checker) {
		this.settings = settings;
		this.checker = checker;
	}

	public @NotNull Runnable getChecker() {
		return checker;
	}

	public @NotNull UpdateCheckMode getMode() {
		return UpdateCheckMode.valueOf(settings.getString("mode", UpdateCheckMode.ENABLED.name()));
	}
}
