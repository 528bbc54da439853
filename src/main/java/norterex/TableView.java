/*
 * Wraps an SWT Table whose columns are registered with addColumn but only created by initialize,
 * which also applies the width limits and picks the starting sort column from the sort order.
 * setEntries copies the rows, sorts them and fills the table. Sorting uses the ColumnSorter when
 * one is set, and otherwise the sort column's own compare if it is a SortableColumn. Filling
 * either delegates to a DataModel or writes one item per entry, then runs every refresh callback.
 * Selection indices are used directly as positions in entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.miratra.q.gui.CellWriter;
import com.miratra.q.gui.DataModel;
import com.miratra.q.gui.MenuHandler;
import com.miratra.q.gui.Offsets;
import com.miratra.q.gui.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of row objects with SortableColumn or TextColumn columns. Columns are added before
 * initialize creates them; setEntries fills the rows in the current sort order.
 */
public final class TableView implements FileTable {
	/**
	 * Pixels per character, used to turn character counts into widths; for example, the default
	 * width of 10 characters is 80 pixels.
	 */
	private static final int CHAR_WIDTH = 8;
	private final Table table;
	private final List columns = new ArrayList();
	/**
	 * Runs parallel to columns and holds each column's requested width, or 0 for a hidden column.
	 */
	private final List widths = new ArrayList();
	private List entries = Collections.emptyList();
	private int minChars;
	private int maxChars = Integer.MAX_VALUE;
	/**
	 * -1 means unsorted; the value is set by initialize from sortOrder or by a click on a column
	 * header.
	 */
	private int sortColumn = -1;
	private boolean descending;
	private ColumnSort[] sortOrder = new ColumnSort[0];
	private Window window;
	private TextColumnBase textColumn;
	private ColumnSorter columnSorter;
	private DataModel dataModel;
	private final List refreshCallbacks = new ArrayList();
	/** Set by defer: rows are filled in at the first paint. */
	private boolean deferred;

	public TableView(boolean multiSelection, Composite parent) {
		table = new Table(parent, (multiSelection ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
	}

	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
	}

	public void addColumn(Object column, boolean visible, int width) {
		columns.add(column);
		// A hidden column keeps width 0, which initialize leaves at 0 instead of raising it to the
		// minimum.
		widths.add(visible ? width : 0);
	}

	public void addColumnWithDefaultWidth(Object column, boolean visible) {
		addColumn(column, visible, 10 * CHAR_WIDTH);
	}

	/** Column widths are kept between min and max characters. */
	public void setColumnLimits(int minChars, int maxChars) {
		this.minChars = minChars;
		this.maxChars = maxChars;
	}

	public void setSortOrder(ColumnSort[] sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setWindow(Window window) {
		this.window = window;
	}

	public void setTextColumn(TextColumnBase textColumn) {
		this.textColumn = textColumn;
	}

	public void initialize() {
		for (int i = 0; i < columns.size(); i++) {
			final int index = i;
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(headingOf(columns.get(i)));
			int width = ((Integer)widths.get(i)).intValue();
			// The width is clamped to minChars*8 through maxChars*8, and the long cast keeps the
			// default maxChars of Integer.MAX_VALUE from overflowing. For example, minChars 5,
			// maxChars 20 and width 300 give max(40, min(160, 300)) = 160.
			column.setWidth(width == 0 ? 0 : Math.max(minChars * CHAR_WIDTH, (int)Math.min((long)maxChars * CHAR_WIDTH, width)));
			// Clicking the current sort column while ascending switches to descending; any other
			// click sorts ascending.
			column.addListener(SWT.Selection, e -> sortBy(index, index == sortColumn && !descending));
			// Entries are compared by heading text, and a later match overrides an earlier one;
			// the rows themselves are sorted only when entries are set.
			for (ColumnSort sort : sortOrder) {
				if (sort.heading.equals(column.getText())) {
					sortColumn = i;
					descending = sort.descending;
				}
			}
		}
	}

	public Control getControl() {
		return table;
	}

	public boolean isDisposed() {
		return table.isDisposed();
	}

	/** The action, if any, runs when a row is opened (double click or Enter). */
	public void addHeaderAction(ActionBase action, Offsets offsets) {
		if (action != null) {
			table.addListener(SWT.DefaultSelection, e -> action.invoke());
		}
	}

	public void setContextMenu(final MenuHandler handler) {
		final Menu menu = new Menu(table);
		// The menu is rebuilt each time it is shown: the old items are disposed, and the handler
		// fills it for the current cursor position.
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			Point location = table.getDisplay().getCursorLocation();
			handler.fillMenu(menu, location);
		});
		// After the chosen item's Selection, which GTK sends after Hide.
		menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(() -> {
			if (!menu.isDisposed()) {
				handler.menuHidden(menu);
			}
		}));
		table.setMenu(menu);
	}

	public void setEntries(List entries) {
		// The copy lets sortEntries and removeRow change the list without touching the caller's
		// list.
		this.entries = new ArrayList(entries);
		sortEntries();
		fill();
	}

	/** Redraws the cells of all entries, keeping the selection. */
	public void refresh() {
		// The selection is kept by index, so it stays on the same rows only if fill keeps their
		// order.
		int[] selected = table.getSelectionIndices();
		fill();
		table.setSelection(selected);
	}

	public Object getSelectedEntry() {
		int index = table.getSelectionIndex();
		return index < 0 ? null : entries.get(index);
	}

	public void selectEntry(Object entry) {
		int index = entries.indexOf(entry);
		if (index >= 0) {
			table.setSelection(index);
		}
	}

	@Override
	public List getSelectedItems() {
		List items = new ArrayList();
		for (int index : table.getSelectionIndices()) {
			items.add(entries.get(index));
		}
		return items;
	}

	@Override
	public List getAllItems() {
		return Collections.unmodifiableList(entries);
	}

	@Override
	public Object getSelectedItem() {
		return getSelectedEntry();
	}

	@Override
	public void select(Object item) {
		selectEntry(item);
	}

	@Override
	public void addSelectionListener(RowSelectionListener listener) {
		table.addListener(SWT.Selection, e -> listener.rowSelectionChanged());
	}

	/** Sorts by the column with the sorter instead of the columns' own order. */
	public void setColumnSorter(ColumnSorter columnSorter) {
		this.columnSorter = columnSorter;
	}

	/** The model's rows and texts replace the entries' cells when the table is filled. */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		fill();
	}

	public void setSessionState(SessionState sessionState) {
		sessionState.attach(table);
	}

	/** Called after each fill of the rows. */
	public void addRefreshCallback(Refreshable callback) {
		refreshCallbacks.add(callback);
	}

	public void defer() {
		deferred = true;
		// Until the first paint clears the flag, every fill is skipped; after that the listener
		// stays registered but does nothing.
		table.addListener(SWT.Paint, e -> {
			if (deferred) {
				deferred = false;
				fill();
			}
		});
	}

	public void removeRow(Object row) {
		entries.remove(row);
		fill();
	}

	/** Selects exactly the given rows. */
	public void selectRows(Collection rows) {
		List<Integer> indices = new ArrayList<>();
		for (Object row : rows) {
			// Rows that are not among the entries are skipped, and a duplicated row selects only
			// its first occurrence.
			if (entries.contains(row)) {
				indices.add(entries.indexOf(row));
			}
		}
		table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	public void revealSelection() {
		table.showSelection();
	}

	public void selectFirst() {
		if (!entries.isEmpty()) {
			table.setSelection(0);
		}
	}

	private void sortBy(int column, boolean descending) {
		// The selection is remembered as an object, not an index, because sorting moves it; it is
		// selected again after the fill.
		Object selected = getSelectedEntry();
		this.sortColumn = column;
		this.descending = descending;
		sortEntries();
		fill();
		table.setSortColumn(table.getColumn(column));
		table.setSortDirection(descending ? SWT.DOWN : SWT.UP);
		if (selected != null) {
			selectEntry(selected);
		}
	}

	private void sortEntries() {
		if (sortColumn >= 0 && columnSorter != null) {
			// The sorter takes an ascending flag, hence !descending, and it takes priority over a
			// SortableColumn's own order.
			Collections.sort(entries, (Comparator)(a, b) -> columnSorter.compare(a, b, sortColumn, !descending));
			return;
		}
		// With no sort column, or a TextColumn as the sort column, the current order is kept.
		if (sortColumn < 0 || !(columns.get(sortColumn) instanceof SortableColumn)) {
			return;
		}
		final SortableColumn column = (SortableColumn)columns.get(sortColumn);
		Collections.sort(entries, (Comparator)(a, b) -> column.compare(a, b, !descending));
	}

	private void fill() {
		// Skipped until the first paint after defer, which calls fill again.
		if (deferred) {
			return;
		}
		if (dataModel != null) {
			dataModel.fill(table);
		} else {
			fillEntries();
		}
		for (Object callback : refreshCallbacks) {
			((Refreshable)callback).onRefresh();
		}
	}

	private void fillEntries() {
		// All items are recreated on each fill, one per entry, in the order of the list.
		table.removeAll();
		for (Object entry : entries) {
			TableItem item = new TableItem(table, SWT.NONE);
			for (int i = 0; i < columns.size(); i++) {
				Object column = columns.get(i);
				if (column instanceof SortableColumn) {
					((SortableColumn)column).fillCell(entry, new CellWriter(item, i));
				} else {
					// A null text is shown as an empty cell.
					String text = ((TextColumn)column).getText(entry);
					item.setText(i, text != null ? text : "");
				}
			}
		}
	}

	private static String headingOf(Object column) {
		// Any column that is not a SortableColumn is cast to TextColumn, so another type fails
		// with ClassCastException.
		return column instanceof SortableColumn ? ((SortableColumn)column).getHeading() : ((TextColumn)column).getHeading();
	}
}
