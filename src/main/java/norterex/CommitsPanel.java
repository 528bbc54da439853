package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.DataModel;
import com.miratra.q.gui.DialogHost;
import com.miratra.common.gui.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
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
final class CommitsPanel extends GraphOwner {
	private final boolean filtered;
	private final ObjectType mode;
	private final ListenerGroup handlers;
	private final List listeners = new ArrayList();
	private final List actions = new ArrayList();
	private final List dropHandlers = new ArrayList();
	/** The rows of the last update, shown once the table exists. */
	private List rows = Collections.emptyList();
	private CommitRefs selection = CommitRefs.EMPTY;
	private Commit selected;
	private ActionBase defaultAction;
	private GraphLayout layout;
	/** The columns after the graph; each takes its text from the row's node. */
	private final Object[] columns;

	CommitsPanel(List items, GraphFilter filter, DetailOptions timer, DialogHost host, String key, boolean filtered, ObjectType mode, ListenerGroup handlers, LogView view) {
		super(view::getShell);
		this.filtered = filtered;
		this.mode = mode;
		this.handlers = handlers;
		List shown = new ArrayList(List.of(new SubjectColumn(this, "Message"), new AuthorNameColumn(this, "Author"), new AuthorDateColumn(this, "Author Date", timer), new CommitterNameColumn(this, "Committer"), new CommitterDateColumn(this, "Date", timer)));
		// A file's log shows where the file was at each commit (beside the message, so it is seen without scrolling).
		if (mode == ObjectType.FILE) {
			shown.add(1, new LocationColumn());
		}
		columns = shown.toArray();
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

	/** Whether refs are filtered, so that not all commits are shown. */
	boolean isFiltered() {
		return filtered;
	}

	ObjectType getMode() {
		return mode;
	}

	/** Selects the row of the commit set by setSelected, e.g. before the table existed; where no row shows it (filtered out), the views follow the row the table kept. */
	void restoreState() {
		if (selected != null && view != null && !selectCommit(selected)) {
			fireSelection();
		}
	}

	/** Selects the row of the commit; false if no row shows it. */
	boolean selectCommit(Commit commit) {
		List rows = getRows();
		for (int i = 0; i < rows.size(); i++) {
			CommitEntry entry = ((GraphTableRow)rows.get(i)).getNode().getEntry();
			if (entry != null && entry.getCommit().equals(commit)) {
				selectIndex(i);
				return true;
			}
		}
		return false;
	}

	/** A selection the graph model resolved (e.g. Jump To a comment's commit) is shown like a selection by the user. */
	@Override
	void applyRootChange(GraphTableRow refRow, java.util.Set rootKeys) {
		super.applyRootChange(refRow, rootKeys);
		view.revealSelection();
		fireSelection();
	}

	int getSelectionIndex() {
		return view == null || view.isDisposed() ? -1 : ((Table)view.getControl()).getSelectionIndex();
	}

	void selectIndex(int index) {
		if (view != null && !view.isDisposed() && index >= 0 && index < getRows().size()) {
			selectRow((GraphTableRow)getRows().get(index));
			view.revealSelection();
			fireSelection();
		}
	}

	Control createControl(Composite parent) {
		bindView(new TableView(true, parent), null);
		final Table table = (Table)view.getControl();
		new TableColumn(table, SWT.LEFT).setText("Graph");
		for (Object column : columns) {
			new TableColumn(table, SWT.LEFT).setText(column instanceof TextColumn ? ((TextColumn)column).getHeading() : ((NamedComponent)column).getName());
		}
		new TableColumn(table, SWT.LEFT).setText("ID");
		int[] widths = {100, 400, 150, 130, 150, 130, 200};
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).setWidth(i < table.getColumnCount() - 1 ? widths[i] : 80);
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
			for (Object action : actions) {
				MenuHelper.add((ActionBase)action, menu);
			}
		});
		table.setMenu(menu);
		table.addListener(SWT.PaintItem, e -> {
			int index = table.indexOf((org.eclipse.swt.widgets.TableItem)e.item);
			if (e.index == 0 && index >= 0 && index < getRows().size()) {
				paintGraph(e.gc, ((GraphTableRow)getRows().get(index)).getBuilder(), e.x, e.y, e.height);
			}
		});
		setDataModel(new DataModel() {
			@Override
			public int getRowCount() {
				return CommitsPanel.this.getRows().size();
			}

			@Override
			public String getText(int row, int column) {
				GraphNode node = ((GraphTableRow)getRows().get(row)).getNode();
				if (node.getEntry() == null || column == 0) {
					return "";
				}
				if (column > columns.length) {
					return Formatter.shortSha(node.getEntry().getId());
				}
				Object cell = columns[column - 1];
				String text = cell instanceof TextColumn ? ((TextColumn)cell).getText(node) : ((NamedComponent)cell).getText(node);
				return text != null ? text : "";
			}
		});
		installDrop(table);
		setRows(rows);
		return table;
	}

	/**
	 * The selected commits dragged onto another row offer the drop handlers' actions for them in a
	 * popup menu; a disabled action tells its reason as tooltip.
	 */
	private void installDrop(Table table) {
		final List<Commit> dragged = new ArrayList<>();
		final DragSource source = new DragSource(table, DND.DROP_MOVE);
		source.setTransfer(TextTransfer.getInstance());
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent e) {
				dragged.clear();
				for (int index : table.getSelectionIndices()) {
					dragged.add(commit(index));
				}
				dragged.remove(null);
				e.doit = !dragged.isEmpty() && !dropHandlers.isEmpty();
			}

			@Override
			public void dragSetData(DragSourceEvent e) {
				e.data = String.valueOf(dragged);
			}

			@Override
			public void dragFinished(DragSourceEvent e) {
				table.getDisplay().asyncExec(dragged::clear);
			}
		});
		final DropTarget drop = new DropTarget(table, DND.DROP_MOVE);
		drop.setTransfer(TextTransfer.getInstance());
		drop.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent e) {
				final org.eclipse.swt.graphics.Point at = table.toControl(e.x, e.y);
				final Commit target = commitAt(table, at.x, at.y);
				if (dragged.isEmpty() || target == null || dragged.contains(target)) {
					return;
				}
				final Menu popup = new Menu(table);
				for (Object handler : dropHandlers) {
					for (Action action : ((MergeHandler)handler).createActions(new ArrayList<>(dragged), target)) {
						MenuHelper.add((ActionBase)action, popup).setToolTipText(((ActionBase)action).getDescription());
					}
				}
				popup.addListener(SWT.Hide, ev -> table.getDisplay().asyncExec(popup::dispose));
				popup.setLocation(e.x, e.y);
				table.getDisplay().asyncExec(() -> popup.setVisible(true));
			}
		});
	}

	private Commit commitAt(Table table, int x, int y) {
		final TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(x, y));
		return item != null ? commit(table.indexOf(item)) : null;
	}

	private Commit commit(int index) {
		return ((GraphTableRow)getRows().get(index)).getNode().getCommit();
	}

	/** The selected rows (GraphRowImpl), in table order. */
	List getSelectedRows() {
		if (view == null || view.isDisposed()) {
			return Collections.emptyList();
		}
		return new ArrayList(getAllRows());
	}

	private static final int LANE_WIDTH = 14;
	private static final int[] LANE_COLORS = {SWT.COLOR_DARK_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_DARK_RED, SWT.COLOR_DARK_MAGENTA, SWT.COLOR_DARK_CYAN, SWT.COLOR_DARK_YELLOW};

	/** Draws the row's part of the graph: the edges ending at its node, passing it and leaving it, and its node's dot, each in its lane's colour. */
	private static void paintGraph(org.eclipse.swt.graphics.GC gc, RowBuilder row, int x, int y, int height) {
		int lane = row.getLane();
		int middle = y + height / 2;
		gc.setAntialias(SWT.ON);
		gc.setLineWidth(2);
		for (GraphEdge edge : row.getIncomingEdges()) {
			if (edge.getLane() >= 0) {
				line(gc, edge.getLane(), x, edge.getLane(), y, lane, middle);
			}
		}
		for (GraphEdge edge : row.getRowEdges()) {
			if (edge.getLane() >= 0) {
				boolean leaving = edge.getSource() == row.getNode();
				line(gc, edge.getLane(), x, leaving ? lane : edge.getLane(), leaving ? middle : y, edge.getLane(), y + height);
			}
		}
		if (lane >= 0) {
			gc.setBackground(gc.getDevice().getSystemColor(LANE_COLORS[lane % LANE_COLORS.length]));
			gc.fillOval(x + lane * LANE_WIDTH + LANE_WIDTH / 2 - 4, middle - 4, 9, 9);
		}
	}

	private static void line(org.eclipse.swt.graphics.GC gc, int colorLane, int x, int lane1, int y1, int lane2, int y2) {
		gc.setForeground(gc.getDevice().getSystemColor(LANE_COLORS[colorLane % LANE_COLORS.length]));
		gc.drawLine(x + lane1 * LANE_WIDTH + LANE_WIDTH / 2, y1, x + lane2 * LANE_WIDTH + LANE_WIDTH / 2, y2);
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
		// The layout's rows carry the lanes and edges the graph column draws.
		java.util.Map laidOut = new java.util.HashMap();
		for (Object row : layout != null ? layout.getRows() : Collections.emptyList()) {
			laidOut.put(((RowBuilder)row).getNode(), row);
		}
		rows = new ArrayList();
		for (Object node : nodes) {
			RowBuilder row = (RowBuilder)laidOut.get(node);
			rows.add(new GraphRowImpl(row != null ? row : new RowBuilder((GraphNode)node)));
		}
		// The rows stay scrolled where they were, e.g. when more commits were loaded at the end.
		int top = view != null ? ((Table)view.getControl()).getTopIndex() : 0;
		// updateRows keeps the rows of the selected commits selected; the commit set by setSelected is selected on the first fill or where none of them is left.
		boolean kept = getSelectionIndex() >= 0;
		if (view != null) {
			updateRows(rows);
		}
		if (!kept || getSelectionIndex() < 0) {
			restoreState();
		}
		if (view != null) {
			((Table)view.getControl()).setTopIndex(top);
		}
	}
}
