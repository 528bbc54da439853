package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a field of a dialog, F being the field's type; a ValidationException (with the message
 * to show, if any) marks it invalid, which disables OK.
 */
public interface DialogListener<F> {
	void validate(@NotNull F field) throws ValidationException;
}
