package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * A repository window as its actions see it.
 */
public interface AppWindow extends com.miratra.common.gui.AppWindow {
	default Display getDisplay() {
		return getShell().getDisplay();
	}
}
