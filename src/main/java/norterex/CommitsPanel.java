package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.DialogHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The commit table of the Log window (its Graph tab). It shows the rows the graph model hands it,
 * tells the listeners and the action handlers which rows are selected, runs the default action on
 * double click and fills its context menu from the menu provider and the added actions.
 */
final class CommitsPanel implements GraphOwner {
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private final boolean filtered;
	private final ObjectType mode;
	private final ListenerGroup handlers;
	private final LogView view;
	private final List listeners = new ArrayList();
	private final List actions = new ArrayList();
	private final List dropHandlers = new ArrayList();
	private List rows = Collections.emptyList();
	private CommitRefs selection;
	private Commit selected;
	private ActionBase defaultAction;
	private ContextMenuBuilder2 menuProvider;
	private Table table;
	private GraphLayout layout;

	CommitsPanel(List items, GraphFilter filter, DetailOptions timer, DialogHost host, String key, boolean filtered, ObjectType mode, ListenerGroup handlers, LogView view) {
		this.filtered = filtered;
		this.mode = mode;
		this.handlers = handlers;
		this.view = view;
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	void setDefaultAction(ActionBase action) {
		defaultAction = action;
	}

	void setMenuProvider(ContextMenuBuilder2 provider) {
		menuProvider = provider;
	}

	void addAction(ActionBase action) {
		actions.add(action);
	}

	void addHandler(MergeHandler handler) {
		dropHandlers.add(handler);
	}

	/** The layout of the graph shown beside the rows, set when the graph is bound to this panel. */
	void setLayout(GraphLayout layout) {
		this.layout = layout;
	}

	GraphLayout getLayout() {
		return layout;
	}

	List getDropHandlers() {
		return dropHandlers;
	}

	/** Whether refs are filtered, so that not all commits are shown. */
	boolean isFiltered() {
		return filtered;
	}

	ObjectType getMode() {
		return mode;
	}

	/** Selects the row of the commit set by setSelected, e.g. before the table existed. */
	void restoreState() {
		if (selected != null) {
			selectCommit(selected);
		}
	}

	/** Selects the row of the commit; false if no row shows it. */
	boolean selectCommit(Commit commit) {
		for (int i = 0; i < rows.size(); i++) {
			CommitEntry entry = ((CommitNode)rows.get(i)).getEntry();
			if (entry != null && entry.getCommit().equals(commit)) {
				selectIndex(i);
				return true;
			}
		}
		return false;
	}

	int getSelectionIndex() {
		return table == null || table.isDisposed() ? -1 : table.getSelectionIndex();
	}

	void selectIndex(int index) {
		if (table != null && !table.isDisposed() && index >= 0 && index < rows.size()) {
			table.setSelection(index);
			table.showSelection();
			fireSelection();
		}
	}

	Control createControl(Composite parent) {
		table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		for (String heading : new String[] {"Message", "Author", "Date", "ID"}) {
			new TableColumn(table, SWT.LEFT).setText(heading);
		}
		int[] widths = {400, 150, 130, 80};
		for (int i = 0; i < widths.length; i++) {
			table.getColumn(i).setWidth(widths[i]);
		}
		table.addListener(SWT.Selection, e -> fireSelection());
		table.addListener(SWT.DefaultSelection, e -> {
			if (defaultAction != null && defaultAction.isActionEnabled()) {
				defaultAction.invoke();
			}
		});
		final Menu menu = new Menu(table);
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			if (menuProvider != null) {
				menuProvider.fillMenu(menu, table.getDisplay().getCursorLocation());
			}
			for (Object action : actions) {
				MenuHelper.add((ActionBase)action, menu);
			}
		});
		table.setMenu(menu);
		fill();
		return table;
	}

	List getSelectedRows() {
		if (table == null || table.isDisposed()) {
			return Collections.emptyList();
		}
		List result = new ArrayList();
		for (int index : table.getSelectionIndices()) {
			result.add(rows.get(index));
		}
		return result;
	}

	private void fireSelection() {
		List nodes = getSelectedRows();
		handlers.selectionChanged(nodes);
		for (Object listener : new ArrayList(listeners)) {
			((Listener)listener).selectionChanged(nodes);
		}
	}

	private void fill() {
		if (table == null || table.isDisposed()) {
			return;
		}
		table.removeAll();
		for (Object row : rows) {
			CommitEntry entry = ((CommitNode)row).getEntry();
			TableItem item = new TableItem(table, SWT.NONE);
			if (entry != null) {
				item.setText(new String[] {entry.getDisplayText(), String.valueOf(entry.getAuthor()), entry.getCommitDate() != null ? DATE_FORMAT.format(entry.getCommitDate()) : "", Formatter.shortSha(entry.getId())});
			}
		}
	}

	@Override
	public List getRows() {
		return rows;
	}

	@Override
	public boolean isDisposed() {
		return view.isDisposed();
	}

	@Override
	public CommitRefs getSelection() {
		return selection;
	}

	@Override
	public void setSelection(CommitRefs selection) {
		this.selection = selection;
	}

	@Override
	public void setSelected(Commit commit) {
		selected = commit;
	}

	@Override
	public void update(List rows) {
		this.rows = new ArrayList(rows);
		fill();
		restoreState();
	}
}
