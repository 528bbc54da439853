package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

/** Controls that are enabled and disabled together, e.g. while a dialog works. */
public class ControlGroup {
	private final List<Control> controls = new ArrayList<>();

	public void add(Control control) {
		controls.add(control);
	}

	public void register(Control control) {
		add(control);
	}

	public void setEnabled(boolean enabled) {
		for (Control control : controls) {
			if (!control.isDisposed()) {
				control.setEnabled(enabled);
			}
		}
	}
}
