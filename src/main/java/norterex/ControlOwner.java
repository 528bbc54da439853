package norterex;

import org.eclipse.swt.widgets.Control;

/** Something that shows itself in one control. */
public interface ControlOwner {
	Control getControl();
}
