package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Releases the colours a colour set created.
 */
public final class ColorUtil {
	private ColorUtil() {
	}

	public static void disposeColors(GraphColorsBase colors) {
		for (Color color : colors.owned) {
			color.dispose();
		}
		colors.owned.clear();
	}
}
