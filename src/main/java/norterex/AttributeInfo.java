package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The attributes of one path as far as content conversion goes: text, eol, filter and ident.
 */
public final class AttributeInfo {
	private final Map<String, AttributeValue> values;
	private final String eol;
	private final boolean binary;

	public AttributeInfo(@Nullable Map<String, AttributeValue> values, @Nullable String eol, boolean binary) {
		this.values = values != null ? values : Collections.emptyMap();
		this.eol = eol;
		this.binary = binary;
	}

	/** TRUE, FALSE (also for binary files) or AUTO; null when text is not specified. */
	@Nullable
	public TextAttribute getTextAttribute() {
		AttributeValue text = values.get("text");
		if (binary || text == AttributeValue.UNSET) {
			return TextAttribute.FALSE;
		} else if (text == AttributeValue.SET) {
			return TextAttribute.TRUE;
		}
		return text != null && "auto".equals(text.asString()) ? TextAttribute.AUTO : null;
	}

	public TextAttribute getValue() {
		return getTextAttribute();
	}

	@Nullable
	public String getEol() {
		return eol;
	}

	/** The name of the filter driver, or null. */
	@Nullable
	public String getFilter() {
		AttributeValue filter = values.get("filter");
		return filter != null && filter != AttributeValue.SET && filter != AttributeValue.UNSET ? filter.asString() : null;
	}

	public Boolean isCollapseKeywords() {
		return values.get("ident") == AttributeValue.SET;
	}
}
