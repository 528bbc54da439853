package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/** Lays out the shells of a window again when their content changed size. */
final class LayoutHelper {
	private final List shells = new ArrayList();

	void add(Shell shell) {
		shells.add(shell);
	}

	/** A refresher that lays the shells out after the given delay in tenths of a second. */
	Refresher get(int delayTenths) {
		return new Refresher(this::layout, delayTenths * 100);
	}

	void layout() {
		for (Object shell : shells) {
			if (!((Shell)shell).isDisposed()) {
				((Shell)shell).layout(true, true);
			}
		}
	}
}
