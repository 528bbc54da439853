package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A control enabled only while the option it depends on is selected. */
public final class Dependent {
	private final Control control;

	public Dependent(@NotNull Control control) {
		this.control = control;
	}

	public void setEnabled(boolean enabled) {
		if (!control.isDisposed()) {
			control.setEnabled(enabled);
		}
	}
}
