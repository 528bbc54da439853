package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the attributes that apply to a path; for each key the most important value wins.
 */
final class AttributeCollector implements AttributeVisitor {
	private final Map<String, AttributeValue> values = new HashMap<>();

	@Override
	public boolean visit(Attribute attribute) {
		if (!values.containsKey(attribute.getKey())) {
			values.put(attribute.getKey(), attribute.getValue());
		}
		return true;
	}

	/** All collected attributes by key. */
	public Map<String, AttributeValue> getText() {
		return values;
	}

	public String getEol() {
		AttributeValue eol = values.get("eol");
		return eol != null && eol != AttributeValue.UNSET ? eol.asString() : null;
	}

	/** The binary macro is set, which unsets text, diff and merge. */
	public boolean isBinary() {
		return values.get("binary") == AttributeValue.SET;
	}
}
