package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import com.miratra.shared.gui.GuiColor;

/**
 * Looks up the named colours that GuiStyles registers on the display.
 */
public class ColorResolver {

	/** Null when no colour is registered under the name. */
	public static Color findColor(String name, Display display) {
		Object value = display.getData(StyleRegistry.PREFIX + name);
		if (value instanceof Integer) {
			return display.getSystemColor((Integer)value);
		}
		return value instanceof GuiColor ? ((GuiColor)value).getColor() : null;
	}

	/** An unregistered name gives the widget foreground colour. */
	public static Color getColor(String name, Display display) {
		Color color = findColor(name, display);
		return color != null ? color : display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}
}
