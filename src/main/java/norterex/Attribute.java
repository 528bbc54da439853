package norterex;

/**
 * One attribute of a .gitattributes line; an unspecified attribute ("!name") has a null value.
 */
public final class Attribute {
	private final String key;
	private final AttributeValue value;

	public Attribute(String key, AttributeValue value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public AttributeValue getValue() {
		return value;
	}
}
