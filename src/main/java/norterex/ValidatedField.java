package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog field that a DialogListener checks. Its text is null while the field is blank.
 */
abstract class ValidatedField {
	public abstract String getText();

	public abstract void setText(String text);

	@NotNull
	public abstract Control getControl();

	/** Builds the field as part of the transaction, so it appears together with the panel. */
	public void attach(@NotNull UiTransaction transaction) {
		transaction.add(getControl());
	}
}
