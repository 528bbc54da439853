/*
 * Replaces ${key} placeholders by scanning the template left to right. The key between each "${"
 * and the next "}" goes to the converter, and the text between placeholders is copied unchanged.
 * The finished string is then either returned whole or split on the separator.
 */
package norterex;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills the ${key} placeholders of a template with the converter's values. With a separator, the
 * result is split there into several texts.
 */
final class TemplateExpander {
	private TemplateExpander() {
	}

	@NotNull
	static List<String> expand(@NotNull String template, @NotNull ObjectConverter converter, @Nullable String separator) throws ParseException {
		final StringBuilder result = new StringBuilder();
		int index = 0;
		// A key ends at the first "}" after its "${", so "${a${b}}" passes "a${b" to the converter
		// and keeps the last "}" as text. Example: "x${n}y" with n converted to 5 gives "x5y".
		for (int start; (start = template.indexOf("${", index)) >= 0; ) {
			final int end = template.indexOf('}', start);
			if (end < 0) {
				// The error offset points at the "${" that has no closing brace.
				throw new ParseException("Unclosed placeholder in " + template, start);
			}
			result.append(template, index, start).append(converter.convert(template.substring(start + 2, end)));
			index = end + 1;
		}
		result.append(template.substring(index));
		final List<String> texts = new ArrayList<>();
		if (separator == null) {
			texts.add(result.toString());
		}
		else {
			// Pattern.quote makes the separator literal, and String.split drops trailing empty
			// texts, so "a,b," split on "," gives [a, b].
			for (String text : result.toString().split(java.util.regex.Pattern.quote(separator))) {
				texts.add(text);
			}
		}
		return texts;
	}
}
