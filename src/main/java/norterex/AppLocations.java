package norterex;

import java.io.File;
import java.net.URISyntaxException;

/**
 * The folders of the program: install (app root), defaults (shipped settings) and settings (per
 * user and major version; on Linux under ~/.norterex). The system property
 * "norterex.settingsDir" replaces the settings folder and turns off migration.
 */
public final class AppLocations {

	private final File appRoot;
	private final File defaultsRoot;
	private final File settingsRoot;
	private final boolean migrationEnabled;

	private AppLocations(File appRoot, File settingsRoot, boolean migrationEnabled) {
		this.appRoot = appRoot;
		this.defaultsRoot = new File(appRoot, "default");
		this.settingsRoot = settingsRoot;
		this.migrationEnabled = migrationEnabled;
	}

	public static AppLocations create(String version, File installDirectory) {
		final String override = Settings2.getSystemProperty(Settings2.qualify("settingsDir"));
		final File settingsRoot = override != null ? new File(override).getAbsoluteFile() : new File(getSettingsBase(), majorVersion(version));
		final AppLocations locations = new AppLocations(installDirectory, settingsRoot, override == null);
		Settings2.setSettingsDirectory(settingsRoot);
		PasswordStore.setFolder(settingsRoot);
		// A missing folder is left to the first start, which creates it (and migrates older settings) and then opens the log.
		if (settingsRoot.isDirectory()) {
			LoggerFactory.setLogFile(new File(settingsRoot, "log.txt"));
		}
		return locations;
	}

	/**
	 * The folder holding the program's jar (or class folder's parent), else the working folder.
	 */
	public static File getInstallDirectory() {
		final String property = Settings2.getSystemProperty(Settings2.qualify("installDir"));
		if (property != null) {
			return new File(property).getAbsoluteFile();
		}
		try {
			final File location = new File(AppLocations.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return location.getAbsoluteFile().getParentFile();
		}
		catch (URISyntaxException | NullPointerException | SecurityException exc) {
			return new File(System.getProperty("user.dir")).getAbsoluteFile();
		}
	}

	static File getSettingsBase() {
		final File home = new File(Settings2.USER_HOME);
		if (Platform.isWindows()) {
			final String appData = System.getenv("APPDATA");
			return new File(new File(appData != null ? appData : home.getPath(), "vendor"), AppInfo.getName());
		}
		if (Platform.isMac()) {
			return new File(home, "Library/Preferences/" + AppInfo.getName());
		}
		return new File(home, "." + AppInfo.getName().toLowerCase());
	}

	private static String majorVersion(String version) {
		final int dot = version.indexOf('.');
		return dot > 0 ? version.substring(0, dot) : version;
	}

	public File getAppRoot() {
		return appRoot;
	}

	public File installDir() {
		return appRoot.isDirectory() ? appRoot : null;
	}

	public File getDefaultsRoot() {
		return defaultsRoot;
	}

	public File defaultDir() {
		return defaultsRoot;
	}

	public File getSettingsRoot() {
		return settingsRoot;
	}

	/**
	 * The enclosing macOS ".app" bundle, or null.
	 */
	public File getAppDirectory() {
		for (File dir = appRoot; dir != null; dir = dir.getParentFile()) {
			if (dir.getName().endsWith(".app")) {
				return dir;
			}
		}
		return null;
	}

	public boolean isMigrationEnabled() {
		return migrationEnabled;
	}
}
