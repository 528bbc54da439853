/*
 * Collects SWT controls and, on each getSize call, works out the largest width and the largest
 * height among their preferred sizes.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Controls that share one size: the largest preferred size among them.
 */
public final class SizeGroup {
	private final List<Control> controls = new ArrayList<>();

	public void add(Control control) {
		controls.add(control);
	}

	public Point getSize() {
		final Point size = new Point(0, 0);
		for (Control control : controls) {
			final Point preferred = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Width and height are maximised independently, e.g. sizes 80x20 and 60x30 give 80x30;
			// an empty group gives 0x0.
			size.x = Math.max(size.x, preferred.x);
			size.y = Math.max(size.y, preferred.y);
		}
		return size;
	}
}
