/*
 * Wraps an SWT table in a panel with an optional toolbar above it, keeping its own lists of row
 * objects and column objects and filling each item's cell texts from them. Columns registered with
 * addColumn become table columns in createColumns, and any added later are created at once. Widths
 * are saved to the ViewState on every resize and restored in createColumns, so applySettings must
 * come before it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.q.gui.ToolbarButton;
import com.miratra.q.gui.ViewState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows of a commits page. Columns are text columns of any of the project's kinds or a
 * GraphRenderer, which paints its own cells; the context menu offers the added actions.
 */
public final class CommitTable {
	/**
	 * An assumed average character width in pixels: 40 characters ask for 320 pixels.
	 */
	private static final int CHAR_WIDTH = 8;
	private final Composite panel;
	private final Table table;
	/**
	 * columns and widths are parallel lists, where index i of each describes table column i and a
	 * hidden column has width 0.
	 */
	private final List<Object> columns = new ArrayList<>();
	private final List<Integer> widths = new ArrayList<>();
	private final List<ActionBase> menuActions = new ArrayList<>();
	/**
	 * fill builds the items in list order, so table indices map straight to indices of this list.
	 */
	private List rows = new ArrayList();
	private ToolBar toolBar;
	private ViewState view;
	private TableListener tableListener;
	/** The rows being dragged, and who hears about the drag (set by TableDropSupport). */
	List dragged;
	TableCallback dragCallback;

	/** singleSelection: one row at a time, else several (as the Journal selects commits to squash). */
	public CommitTable(boolean singleSelection, @NotNull Composite parent) {
		panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);
		table = new Table(panel, (singleSelection ? SWT.SINGLE : SWT.MULTI) | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.addListener(SWT.Selection, e -> {
			if (tableListener != null) {
				tableListener.selectionChanged(getSelectedItems());
			}
		});
		Menu menu = new Menu(table);
		// The menu is rebuilt each time it is shown, so it reflects actions added or removed since
		// and their current enabled state.
		menu.addListener(SWT.Show, e -> fillMenu(menu));
		table.setMenu(menu);
	}

	@NotNull
	public Table getControl() {
		return table;
	}

	public Shell getShell() {
		return table.getShell();
	}

	public boolean isDisposed() {
		return table.isDisposed();
	}

	public void redraw() {
		table.redraw();
	}

	public void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
	}

	/** Asks for room for rows rows of widthChars characters. */
	public void setSizeHint(int rows, int widthChars) {
		GridData data = (GridData) table.getLayoutData();
		// For example, 10 rows at an item height of 20 pixels ask for 200 pixels.
		data.heightHint = rows * table.getItemHeight();
		data.widthHint = widthChars * CHAR_WIDTH;
	}

	/** Column widths are kept in view, as "widths" (comma separated). */
	public void applySettings(@Nullable ViewState view) {
		this.view = view;
	}

	public void addColumn(@NotNull Object column, boolean visible, int width) {
		columns.add(column);
		widths.add(visible ? width : 0);
		// Until createColumns has run the table has no columns, so the column waits to be created
		// there.
		if (table.getColumnCount() > 0) {
			createColumn(columns.size() - 1);
		}
	}

	public void createColumns() {
		String stored = view != null ? view.get("widths") : null;
		String[] storedWidths = stored != null ? stored.split(",") : new String[0];
		// Starts after the existing table columns, so a second call creates only the columns added
		// since.
		for (int i = table.getColumnCount(); i < columns.size(); i++) {
			// Only visible columns take a stored width: widths 200, 0, 150 with stored "120,90,60"
			// become 120, 0, 60.
			if (i < storedWidths.length && widths.get(i) > 0) {
				widths.set(i, Integer.valueOf(storedWidths[i]));
			}
			createColumn(i);
		}
	}

	private void createColumn(int index) {
		TableColumn column = new TableColumn(table, SWT.LEFT);
		int width = widths.get(index);
		column.setWidth(width);
		// A zero-width column cannot be resized, which keeps hidden columns hidden.
		column.setResizable(width > 0);
		column.addListener(SWT.Resize, e -> saveWidths());
		fill();
	}

	private void saveWidths() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (TableColumn column : table.getColumns()) {
			// Writes every column's width, comma separated in column order, which is the format
			// createColumns reads back.
			text.append(text.length() > 0 ? "," : "").append(column.getWidth());
		}
		view.put("widths", text.toString());
	}

	/** Sizes the visible columns that have no width yet to their content. */
	public void packColumns() {
		TableColumn[] created = table.getColumns();
		for (int i = 0; i < created.length; i++) {
			// A width of 1 or less counts as not yet sized, and hidden columns are never packed.
			if (widths.get(i) > 0 && created[i].getWidth() <= 1) {
				created[i].pack();
			}
		}
	}

	/** A key binding on the table: the action's accelerator invokes it. */
	public void addAction(@NotNull ActionBase action) {
		table.addListener(SWT.KeyDown, e -> {
			// Only the modifier bits of the event are combined with its key code, so an
			// accelerator matches only when exactly its modifiers are held.
			if (action.getAccelerator() != null && action.getAccelerator().getValue() == ((e.stateMask & SWT.MODIFIER_MASK) | e.keyCode) && action.isActionEnabled()) {
				action.invoke();
			}
		});
	}

	public void addItem(@NotNull ActionBase action) {
		menuActions.add(action);
	}

	public void removeItem(@NotNull ActionBase action) {
		menuActions.remove(action);
	}

	public void addButton(@NotNull ToolbarButton button) {
		if (toolBar == null) {
			// The toolbar is made with the first button and moved above the table so that it comes
			// first in the panel's one-column grid.
			toolBar = new ToolBar(panel, SWT.FLAT);
			toolBar.moveAbove(table);
		}
		button.create(toolBar);
		panel.layout();
	}

	public void setTableListener(@NotNull TableListener listener) {
		this.tableListener = listener;
	}

	@NotNull
	public List getItems() {
		return new ArrayList(rows);
	}

	public void setItems(@NotNull List items) {
		rows = new ArrayList(items);
		fill();
	}

	/** Shows the rows' texts again, e.g. while a drag changes how they look. */
	public void updateItems(@NotNull List items) {
		for (Object row : items) {
			// Rows that are not shown are skipped, and a repeated row updates only its first item.
			int index = rows.indexOf(row);
			if (index >= 0) {
				fillItem(table.getItem(index), row);
			}
		}
		table.redraw();
	}

	@NotNull
	public List getSelectedItems() {
		List selected = new ArrayList();
		for (int index : table.getSelectionIndices()) {
			selected.add(rows.get(index));
		}
		return selected;
	}

	public void setSelectedItems(@NotNull Collection items) {
		List<Integer> indices = new ArrayList<>();
		for (Object item : items) {
			// Rows not in the table are ignored, and the selection is replaced rather than
			// extended.
			if (rows.contains(item)) {
				indices.add(rows.indexOf(item));
			}
		}
		table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	/** The first selected row, or null. */
	@Nullable
	public Object getSelectedId() {
		int index = table.getSelectionIndex();
		return index >= 0 ? rows.get(index) : null;
	}

	/** The row at a point of the table control, or -1. */
	int rowAt(int y) {
		// Probes at x 2, inside the first column, so only the y coordinate decides the row.
		TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(2, y));
		return item != null ? table.indexOf(item) : -1;
	}

	private void fill() {
		table.removeAll();
		for (Object row : rows) {
			fillItem(new TableItem(table, SWT.NONE), row);
		}
	}

	private void fillItem(TableItem item, Object row) {
		item.setData(row);
		for (int i = 0; i < table.getColumnCount(); i++) {
			String text = cellText(columns.get(i), row);
			item.setText(i, text != null ? text : "");
		}
	}

	private static String cellText(Object column, Object row) {
		// Column kinds are tried in this order, so a column of several kinds takes its text from
		// the first that matches, and any other column gives empty cells.
		if (column instanceof NamedComponent) {
			return ((NamedComponent) column).getText(row);
		}
		if (column instanceof RendererBase) {
			return ((RendererBase) column).render(row, Integer.MAX_VALUE);
		}
		if (column instanceof TextColumn) {
			return ((TextColumn) column).getText(row);
		}
		if (column instanceof TextColumnBase) {
			return ((TextColumnBase) column).valueOf(row).getText();
		}
		return "";
	}

	private void fillMenu(Menu menu) {
		// The old items are disposed first, or else each showing would add the actions again.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		for (ActionBase action : menuActions) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action.getText());
			item.setEnabled(action.isActionEnabled());
			item.addListener(SWT.Selection, e -> action.invoke());
		}
	}
}
