package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/** A table of rows whose cells the text columns give. */
final class CredentialTable implements PopupHandle {
	private final Table table;
	private final List<TextColumn> columns = new ArrayList<>();
	private Point preferredSize;

	CredentialTable(boolean multiSelection, @NotNull Composite parent) {
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | (multiSelection ? SWT.MULTI : SWT.SINGLE));
		table.setHeaderVisible(true);
	}

	void addColumn(@NotNull TextColumn column) {
		columns.add(column);
		new TableColumn(table, SWT.LEFT).setText(column.getHeading());
	}

	/** The size the table asks for, shared evenly by its columns. */
	void setPreferredSize(@NotNull Point size) {
		preferredSize = size;
		table.setSize(size);
	}

	void setColumnStates(@NotNull ColumnState[] states) {
		for (int i = 0; i < states.length && i < columns.size(); i++) {
			final int width = preferredSize != null ? preferredSize.x / columns.size() : 100;
			table.getColumn(i).setWidth(states[i].isHidden() ? 0 : width);
			table.getColumn(i).setResizable(!states[i].isHidden());
		}
	}

	/** Shows one row per element, keeping the selection of elements still there. */
	void setInput(@NotNull List<?> elements) {
		final List<Object> selected = new ArrayList<>();
		for (TableItem item : table.getSelection()) {
			selected.add(item.getData());
		}
		table.removeAll();
		for (Object element : elements) {
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setData(element);
			for (int i = 0; i < columns.size(); i++) {
				item.setText(i, columns.get(i).getLabel(element));
			}
			if (selected.contains(element)) {
				table.select(table.indexOf(item));
			}
		}
		table.notifyListeners(SWT.Selection, null);
	}

	@NotNull
	Table getControl() {
		return table;
	}

	/** Double click and Enter run the action. */
	void setDefaultAction(@NotNull ActionBase action) {
		table.addListener(SWT.DefaultSelection, e -> {
			if (action.isActionEnabled()) {
				action.invoke();
			}
		});
	}

	/** Hides the tooltip of the table. */
	@Override
	public void close() {
		table.setToolTipText(null);
	}
}
