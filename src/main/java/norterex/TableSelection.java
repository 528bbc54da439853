package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selected rows of a credential table. */
public final class TableSelection {
	private final Table table;

	private TableSelection(@NotNull Table table) {
		this.table = table;
	}

	@NotNull
	public static TableSelection of(@NotNull CredentialTable table) {
		return new TableSelection(table.getControl());
	}

	@NotNull
	Table getControl() {
		return table;
	}

	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	/** The only selected row, null unless exactly one is selected. */
	@Nullable
	public Object getSelectedEntry() {
		return table.getSelectionCount() == 1 ? table.getSelection()[0].getData() : null;
	}

	@NotNull
	public Set getSelectedEntries() {
		final Set<Object> entries = new LinkedHashSet<>();
		for (TableItem item : table.getSelection()) {
			entries.add(item.getData());
		}
		return entries;
	}

	/** Runs the listener after each change of the selection. */
	public void addListener(@NotNull Runnable listener) {
		table.addListener(SWT.Selection, e -> listener.run());
	}
}
