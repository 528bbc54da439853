/*
 * Copies a SettingsStore's proxy settings into the JVM-wide http.* and https.* proxy system
 * properties, through one shared instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the proxy settings ("enabled", "host", "port", "user", "password") to the JVM's HTTP and
 * HTTPS connections.
 */
public final class ProxyRegistry {
	private static final ProxyRegistry INSTANCE = new ProxyRegistry();
	private static final String[] SCHEMES = {"http", "https"};

	private ProxyRegistry() {
	}

	public static @NotNull ProxyRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so concurrent calls don't interleave their writes; when disabled, all eight
	 * properties (four per scheme) are cleared.
	 */
	public synchronized void apply(@NotNull SettingsStore settings) {
		boolean enabled = settings.getBoolean("enabled", false);
		for (String scheme : SCHEMES) {
			set(scheme + ".proxyHost", enabled ? settings.getString("host", null) : null);
			set(scheme + ".proxyPort", enabled ? settings.getString("port", null) : null);
			set(scheme + ".proxyUser", enabled ? settings.getString("user", null) : null);
			set(scheme + ".proxyPassword", enabled ? settings.getString("password", null) : null);
		}
	}

	private static void set(String key, String value) {
		// An empty value also clears the key, so an earlier setting never lingers.
		if (value == null || value.isEmpty()) {
			System.clearProperty(key);
		}
		else {
			System.setProperty(key, value);
		}
	}
}
