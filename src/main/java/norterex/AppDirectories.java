package norterex;

import java.io.File;

/**
 * The folder that holds the settings folder of each major version.
 */
final class AppDirectories {
	private AppDirectories() {
	}

	static File getStateDirectory() {
		return AppLocations.getSettingsBase();
	}
}
