package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Install folder of the updater process.
 */
public final class UpdaterSupport {
	private UpdaterSupport() {
	}

	/** The folder the program runs from (system property norterex.installDir overrides it). */
	@NotNull
	public static File getInstallDir(@NotNull UpdateContext dirs) {
		return AppLocations.getInstallDirectory();
	}

	/** A first install goes into a folder that does not exist yet. */
	public static void setup(@NotNull UpdateContext dirs) {
		getInstallDir(dirs).mkdirs();
	}
}
