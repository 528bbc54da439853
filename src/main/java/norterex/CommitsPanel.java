package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.DataModel;
import com.miratra.q.gui.DialogHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The commit table of the Log window (its Graph tab). It shows the rows the graph model hands it,
 * tells the listeners and the action handlers which rows are selected, runs the default action on
 * double click and fills its context menu from the menu provider and the added actions.
 */
final class CommitsPanel extends GraphOwner {
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private final boolean filtered;
	private final ObjectType mode;
	private final ListenerGroup handlers;
	private final List listeners = new ArrayList();
	private final List actions = new ArrayList();
	private final List dropHandlers = new ArrayList();
	/** The rows of the last update, shown once the table exists. */
	private List rows = Collections.emptyList();
	private CommitRefs selection;
	private Commit selected;
	private ActionBase defaultAction;
	private ContextMenuBuilder2 menuProvider;
	private GraphLayout layout;

	CommitsPanel(List items, GraphFilter filter, DetailOptions timer, DialogHost host, String key, boolean filtered, ObjectType mode, ListenerGroup handlers, LogView view) {
		super(view::getShell);
		this.filtered = filtered;
		this.mode = mode;
		this.handlers = handlers;
	}

	/** Repaints the table when its selection changes. */
	@Override
	protected void attachRenderer(RootsRenderer renderer, com.miratra.common.gui.ViewContext context) {
		addSelectionListener(renderer.getSelectionModel());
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
		if (selected != null && view != null) {
			selectCommit(selected);
		}
	}

	/** Selects the row of the commit; false if no row shows it. */
	boolean selectCommit(Commit commit) {
		List rows = getRows();
		for (int i = 0; i < rows.size(); i++) {
			CommitEntry entry = ((GraphRow2)rows.get(i)).getNode().getEntry();
			if (entry != null && entry.getCommit().equals(commit)) {
				selectIndex(i);
				return true;
			}
		}
		return false;
	}

	int getSelectionIndex() {
		return view == null || view.isDisposed() ? -1 : ((Table)view.getControl()).getSelectionIndex();
	}

	void selectIndex(int index) {
		if (view != null && !view.isDisposed() && index >= 0 && index < getRowCount()) {
			selectRow((GraphRow2)getRows().get(index));
			view.revealSelection();
			fireSelection();
		}
	}

	Control createControl(Composite parent) {
		bindView(new TableView(true, parent), null);
		final Table table = (Table)view.getControl();
		for (String heading : new String[] {"Message", "Author", "Date", "ID"}) {
			new TableColumn(table, SWT.LEFT).setText(heading);
		}
		int[] widths = {400, 150, 130, 80};
		for (int i = 0; i < widths.length; i++) {
			table.getColumn(i).setWidth(widths[i]);
		}
		view.addSelectionListener(this::fireSelection);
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
		setDataModel(new DataModel() {
			@Override
			public int getRowCount() {
				return CommitsPanel.this.getRowCount();
			}

			@Override
			public String getText(int row, int column) {
				CommitEntry entry = ((GraphRow2)getRows().get(row)).getNode().getEntry();
				if (entry == null) {
					return "";
				}
				return new String[] {entry.getDisplayText(), String.valueOf(entry.getAuthor()), entry.getCommitDate() != null ? DATE_FORMAT.format(entry.getCommitDate()) : "", Formatter.shortSha(entry.getId())}[column];
			}
		});
		setRows(rows);
		return table;
	}

	/** The graph nodes of the selected rows. */
	List getSelectedRows() {
		if (view == null || view.isDisposed()) {
			return Collections.emptyList();
		}
		List result = new ArrayList();
		for (Object row : getAllRows()) {
			result.add(((GraphRow2)row).getNode());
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
	public void update(List nodes) {
		rows = new ArrayList();
		for (Object node : nodes) {
			rows.add(new GraphRowImpl(new RowBuilder((GraphNode)node)));
		}
		if (view != null) {
			updateRows(rows);
		}
		restoreState();
	}
}
