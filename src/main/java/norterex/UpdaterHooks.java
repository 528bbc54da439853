package norterex;

import java.io.File;

/**
 * Steps after the files of an update are in place.
 */
public final class UpdaterHooks {
	private UpdaterHooks() {
	}

	/** The start scripts in bin/ must stay executable after they were replaced. */
	public static void afterUpdate() {
		final File[] scripts = new File(AppLocations.getInstallDirectory(), "bin").listFiles();
		if (scripts == null) {
			return;
		}
		for (File script : scripts) {
			if (script.isFile() && script.getName().endsWith(".sh")) {
				script.setExecutable(true, false);
			}
		}
	}
}
