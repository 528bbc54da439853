package norterex;

/**
 * Where a repository's settings are read from.
 */
public interface ConfigSource {
	boolean getBoolean(String key, boolean defaultValue);
}
