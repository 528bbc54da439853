package norterex;

import org.eclipse.swt.graphics.Color;

/** The colours of the diff navigation arrows. */
public interface NavigationColors {
	Color getArrowColor();
}
