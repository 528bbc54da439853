package norterex;

/**
 * The value of a .gitattributes attribute: set, unset, or a string such as "lf".
 */
public final class AttributeValue {
	public static final AttributeValue SET = new AttributeValue("true");
	public static final AttributeValue UNSET = new AttributeValue("false");

	private final String value;

	private AttributeValue(String value) {
		this.value = value;
	}

	public static AttributeValue of(String value) {
		return new AttributeValue(value);
	}

	public String asString() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
