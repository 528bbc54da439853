package norterex;

import com.miratra.common.gui.TextColor;
import com.miratra.common.gui.TextStyle;

/** Text styles of a table column: normal and secondary text. */
final class ColumnStyles {
	final TextStyle normal;
	final TextStyle secondary;

	ColumnStyles(TextStyle normal, TextStyle secondary) {
		this.normal = normal;
		this.secondary = secondary;
	}

	static ColumnStyles defaults() {
		return new ColumnStyles(null, new TextStyle(TextColor.SECONDARY));
	}
}
