/*
 * Looks up low-level program settings by key. The JVM system property named "norterex." plus the
 * key wins; next come that name and then the bare key in norterex.properties of the settings
 * folder; last comes the caller's default. The file is read lazily, under the class lock, on the
 * first getString after setSettingsDirectory. The typed getters (boolean, clamped int) parse
 * whatever getString returns.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * The program's own low-level settings: the system property "norterex." + key wins over the same
 * key in norterex.properties of the settings folder; otherwise the caller's default applies.
 */
public final class Settings2 {

	public static final String PREFIX = "norterex.";
	public static final String USER_HOME = System.getProperty("user.home");
	public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();

	private static final Properties fileProperties = new Properties();
	/**
	 * Non-null only between setSettingsDirectory and the next look-up; load clears it, so the file
	 * is read once per call of the setter.
	 */
	private static File settingsDir;

	private Settings2() {
	}

	/**
	 * Sets the settings folder whose norterex.properties is read at the next look-up.
	 */
	static synchronized void setSettingsDirectory(File directory) {
		settingsDir = directory;
	}

	private static void load() {
		final File file = new File(settingsDir, "norterex.properties");
		settingsDir = null;
		if (!file.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			// Properties.load adds to the values already held, so keys from an earlier folder's
			// file stay unless this file sets them again.
			fileProperties.load(in);
		}
		catch (IOException exc) {
			// A read failure is only logged; look-ups then fall through to system properties and
			// defaults.
			LoggerFactory.get("norterex.system").warn("Can't read " + file, exc);
		}
	}

	public static String qualify(String key) {
		// Example: "ui.font" becomes "norterex.ui.font", while "norterex.ui.font" is left as it
		// is.
		return key.startsWith(PREFIX) ? key : PREFIX + key;
	}

	public static String getPropertyName(String key) {
		return qualify(key);
	}

	public static String getPropertyKey(String key) {
		return qualify(key);
	}

	public static String getProperty(String name) {
		return System.getProperty(name);
	}

	public static String getSystemProperty(String name) {
		return System.getProperty(name);
	}

	public static boolean getSystemBoolean(String name, boolean defaultValue) {
		final String value = System.getProperty(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static synchronized String getString(String key, String defaultValue) {
		if (settingsDir != null) {
			load();
		}
		final String name = qualify(key);
		String value = System.getProperty(name);
		if (value == null) {
			value = fileProperties.getProperty(name);
		}
		// The bare key is the last try, so a file entry written without the prefix still counts.
		if (value == null) {
			value = fileProperties.getProperty(key);
		}
		return value != null ? value : defaultValue;
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getStringOrNull(String key) {
		return getString(key, null);
	}

	public static String getOptionalString(String key) {
		return getString(key, null);
	}

	public static String get(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public static boolean get(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		final String value = getString(key, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Values outside min..max are clamped; unparsable values give the default.
	 */
	public static int getInt(String key, int min, int max, int defaultValue) {
		final String value = getString(key, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Example with min 1 and max 10: "42" gives 10, " 0 " gives 1 after trimming, and
			// "abc" gives the default, which is returned without clamping.
			return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
		}
		catch (NumberFormatException exc) {
			return defaultValue;
		}
	}
}
