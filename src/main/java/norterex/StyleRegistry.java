package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

import com.miratra.shared.gui.GuiColor;

/**
 * Stores style values by name on a display (defaults) or on a single control (overrides). A value
 * is an SWT system color constant or a GuiColor.
 */
final class StyleRegistry {
	static final String PREFIX = "style.";

	private final Display display;
	private final Widget control;

	StyleRegistry(Display display) {
		this.display = display;
		this.control = null;
	}

	StyleRegistry(Control control) {
		this.display = control.getDisplay();
		this.control = control;
	}

	void setStyle(String name, int systemColor) {
		put(name, systemColor);
	}

	void setStyle(String name, GuiColor color) {
		put(name, color);
	}

	private void put(String name, Object value) {
		if (control != null) {
			control.setData(PREFIX + name, value);
		}
		else {
			display.setData(PREFIX + name, value);
		}
	}
}
