package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jgit.attributes.AttributesRule;

/**
 * The rules of one .gitattributes (or info/attributes) file, in file order.
 */
final class AttributesFile {
	private final List<AttributesRule> rules = new ArrayList<>();

	void parse(BufferedReader reader) throws IOException {
		org.eclipse.jgit.attributes.AttributesNode node = new org.eclipse.jgit.attributes.AttributesNode();
		String text = reader.lines().collect(Collectors.joining("\n"));
		node.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		rules.addAll(node.getRules());
	}

	/**
	 * Visits the attributes of the rules matching the path, the last matching line first. False if
	 * the visitor stopped the visit.
	 */
	boolean apply(String relativePath, boolean directory, AttributeVisitor visitor) {
		for (int i = rules.size() - 1; i >= 0; i--) {
			AttributesRule rule = rules.get(i);
			if (!rule.isMatch(relativePath, directory)) {
				continue;
			}
			for (org.eclipse.jgit.attributes.Attribute a : rule.getAttributes()) {
				if (!visitor.visit(new Attribute(a.getKey(), toValue(a)))) {
					return false;
				}
			}
		}
		return true;
	}

	private static AttributeValue toValue(org.eclipse.jgit.attributes.Attribute a) {
		switch (a.getState()) {
		case SET:
			return AttributeValue.SET;
		case UNSET:
			return AttributeValue.UNSET;
		case CUSTOM:
			return AttributeValue.of(a.getValue());
		default:
			return null;
		}
	}
}
