package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The window an action runs in: its shell, display and display-thread context. */
public interface ActionContext {
	Shell getShell();

	@NotNull Display getDisplay();

	@NotNull EdtContext getEdtContext();

	/** The display's clipboard, made once and kept with the display. */
	default @NotNull Clipboard getClipboard() {
		Clipboard clipboard = (Clipboard) getDisplay().getData(Clipboard.class.getName());
		if (clipboard == null) {
			clipboard = new Clipboard(getDisplay());
			getDisplay().setData(Clipboard.class.getName(), clipboard);
		}
		return clipboard;
	}

	default @NotNull EdtContext getProgressMonitor() {
		return getEdtContext();
	}

	/** The context dialogs of the action open over. */
	default @NotNull EdtContext getParentComponent() {
		return getEdtContext();
	}

	/** Runs the action's commands; windows with repository operations pass them to the runner. */
	default @NotNull CommandRunner getCommandRunner() {
		return new CommandRunner(getEdtContext(), null);
	}
}
