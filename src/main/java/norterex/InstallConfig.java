package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Installation-wide switches: system properties override the "<name>.properties" file of the
 * install directory that init reads.
 */
public final class InstallConfig {
	private static final Properties properties = new Properties();
	/** The repository a development build opens first. */
	public static String defaultRepositoryPath;

	private InstallConfig() {
	}

	public static synchronized void init(String name) {
		File file = new File(AppLocations.getInstallDirectory(), name + ".properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			catch (IOException e) {
				LoggerFactory.getRoot().warn("could not read " + file);
			}
		}
		defaultRepositoryPath = getString("defaultRepositoryPath", null);
	}

	public static synchronized String getString(String key, String defaultValue) {
		return System.getProperty(key, properties.getProperty(key, defaultValue));
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
	}
}
