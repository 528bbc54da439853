package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a filter dialog and tells whether it was confirmed.
 */
public final class DialogRunner {

	/** The button role of the dialog's default (Escape) choice, which does not confirm. */
	public boolean show(@NotNull BaseDialog dialog, @NotNull ButtonType defaultButton) {
		int code = dialog.open();
		return defaultButton == ButtonType.CANCEL ? code == BaseDialog.OK : code != BaseDialog.CANCEL;
	}
}
