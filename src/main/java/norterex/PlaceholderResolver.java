/*
 * Resolves the ping URL's placeholders. "email" gives the application email, "prop.NAME" a system
 * property, "env.NAME" an environment variable, and any other key "?". Missing properties and
 * variables become empty strings. Each value is URL-encoded as UTF-8 so it can sit inside a query.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class PlaceholderResolver implements ObjectConverter {
	final LicenseServerPinger outer;

	PlaceholderResolver(LicenseServerPinger outer) {
		this.outer = outer;
	}

	public String resolve(String key) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		String value;
		if ("email".equals(key)) {
			value = AppInfo.getEmail();
		} else if (key.startsWith("prop.")) {
			value = StringUtils.nullToEmpty(System.getProperty(key.substring("prop.".length())));
		} else if (key.startsWith("env.")) {
			value = StringUtils.nullToEmpty(System.getenv(key.substring("env.".length())));
		} else {
			value = "?";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LicenseServerPinger.log.warn(e.getMessage());
			// If encoding fails, the raw value is returned after a warning.
			return value;
		}
	}

	@Override
	public Object convert(Object key) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The cast throws ClassCastException unless the key is a String.
		return resolve((String)key);
	}
}
