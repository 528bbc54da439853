package norterex;

/**
 * A variable that external tool definitions can use as ${key}, with its description.
 */
public final class ToolVariable {
	private final String key;
	private final String description;

	public ToolVariable(String key, String description) {
		this.key = key;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "${" + key + "}";
	}
}
