/*
 * Pairs an environment variable's key with its value in an immutable holder that has getters only.
 */
package norterex;

/**
 * One environment variable.
 */
public final class EnvEntry {
    private final String key;
    private final String value;

    public EnvEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
