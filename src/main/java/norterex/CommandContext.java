/*
 * Gives access to the command registry, the token, the UI-thread context and the SWT display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

public interface CommandContext {
	CommandRegistry getCommandRegistry();
	Token getExecutorFactory();
	EdtContext getNotifier();
	Display getDisplay();
}
