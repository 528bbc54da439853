package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Hands out a table's control without its row operations.
 */
public final class ViewWrapper {
	private final TableView view;

	private ViewWrapper(TableView view) {
		this.view = view;
	}

	public static ViewWrapper wrap(TableView view) {
		return new ViewWrapper(view);
	}

	public Control getControl() {
		return view.getControl();
	}
}
