package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The window an action runs in: its shell, display and display-thread context. */
public interface ActionContext {
	Shell getShell();

	@NotNull Display getDisplay();

	@NotNull EdtContext getEdtContext();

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
