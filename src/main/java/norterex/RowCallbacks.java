package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Installs a table's RowCallback: it decides which rows can be selected and where rows dragged
 * from elsewhere can be dropped, with the given DND operations.
 */
public final class RowCallbacks {
	static final String CALLBACK = "norterex.rowCallback";

	private RowCallbacks() {
	}

	public static void set(TableView view, int operations, final RowCallback callback) {
		final Table table = (Table)view.getControl();
		table.setData(CALLBACK, callback);
		table.addListener(SWT.Selection, e -> {
			for (int index : table.getSelectionIndices()) {
				if (!callback.canSelect(table, index)) {
					table.deselect(index);
				}
			}
		});
		DragCallbacks.install(view, table, operations);
	}
}
