package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** The written bug reports (the "bugs" folder of the settings directory) and how they are sent. */
public final class BugReporting {
	private static volatile File bugsDir = new File(".");
	private static volatile SettingsStore settings = new ViewSettings();

	private BugReporting() {
	}

	public static void init(@NotNull File settingsDir, @NotNull SettingsStore bugSettings) {
		bugsDir = new File(settingsDir, "bugs");
		settings = bugSettings;
	}

	/** Sends the reports that are still pending. */
	public static @NotNull Runnable getReporter() {
		return () -> {
			File[] reports = bugsDir.listFiles((dir, name) -> name.startsWith("bug-"));
			for (File report : reports != null ? reports : new File[0]) {
				BugReporter.send(report);
			}
		};
	}

	/** "sendAutomatically", "email" and "crashFootprints". */
	public static @NotNull SettingsStore getSettings() {
		return settings;
	}
}
