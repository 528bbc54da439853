package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The window side of a task on the SWT display thread: its shell, busy state and open dialogs. */
public interface EdtContext {
	Shell getShell();

	boolean isBusy();

	/** Registers a dialog shown for this context; false if it cannot be shown now. */
	boolean addListener(@NotNull DialogHandle listener);

	void removeListener(@NotNull DialogHandle listener);
}
