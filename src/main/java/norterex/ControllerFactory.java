package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the controller of a dialog when the dialog is to be shown.
 */
public abstract class ControllerFactory {
	@NotNull
	protected abstract Controller createController();

	/** True if the user confirmed the dialog. */
	public boolean show() {
		return createController().show();
	}
}
