package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

final class TextColorFactory {
	/** The list colours of the component's display, else of the program's display. */
	static TextColors create(Display programDisplay, Display display) {
		Display d = display != null ? display : programDisplay;
		return new TextColors(d.getSystemColor(SWT.COLOR_LIST_FOREGROUND), d.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}
}
