package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A labelled text field that hides what is typed. */
public class PasswordField extends TextField {
	public PasswordField(@NotNull String label, @NotNull Composite parent) {
		super(label, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD, parent);
	}
}
