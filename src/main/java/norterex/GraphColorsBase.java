package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Base of the colour sets that are looked up on one display. Colours the set creates itself are
 * owned and disposed through ColorUtil; registered colours belong to the display.
 */
public abstract class GraphColorsBase {
	protected final Display display;
	final List<Color> owned = new ArrayList<>();

	protected GraphColorsBase(Display display) {
		if (display == null) {
			throw new IllegalArgumentException("display");
		}
		this.display = display;
	}

	protected final Color own(Color color) {
		owned.add(color);
		return color;
	}
}
