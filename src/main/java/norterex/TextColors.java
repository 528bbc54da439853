package norterex;

import org.eclipse.swt.graphics.Color;

/** The foreground and background colours of text components. */
final class TextColors {
	final Color foreground;
	final Color background;

	TextColors(Color foreground, Color background) {
		this.foreground = foreground;
		this.background = background;
	}
}
