/*
 * Shows an OutputModel in an SWT tree and implements OutputView over it. Each model entry is a
 * top-level row and its lines are child rows; error lines and failed entries are drawn in red.
 * Calls go create, then initialize, then setModel. After that, every refresh rebuilds the tree
 * from the model, on the display thread. A rebuild reuses rows by position and adds only the new
 * lines. Expansion state is kept by entry in a set so it survives rebuilds. The followed entry is
 * scrolled into view after each rebuild, and a selection is reported as the key of the entry it
 * belongs to.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.miratra.common.gui.SelectionCallback;

/**
 * The output view's tree: one item per command entry, its lines below it; failed entries and
 * error lines in red.
 */
final class OutputTable implements OutputView {
	private final Tree tree;
	/**
	 * Holds entry objects (the rows' data), not TreeItems, so expansion survives rows being
	 * disposed and recreated; the Expand and Collapse listeners keep it in step with the user.
	 */
	private final Set<Object> expanded = new HashSet<>();
	private OutputModel model;
	private SelectionCallback selectionListener;
	private boolean multiSelect = true;
	/**
	 * Read only by rebuild, which scrolls to it after each pass.
	 */
	private Object followed;

	private OutputTable(Tree tree) {
		this.tree = tree;
	}

	static OutputTable create(Composite parent, boolean border, Point size, PaneOptions options) {
		Tree tree = new Tree(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | (border ? SWT.BORDER : 0));
		tree.setHeaderVisible(options.headerVisible);
		tree.setLinesVisible(options.linesVisible);
		tree.setSize(size);
		return new OutputTable(tree);
	}

	void initialize() {
		tree.addListener(SWT.Expand, e -> expanded.add(e.item.getData()));
		tree.addListener(SWT.Collapse, e -> expanded.remove(e.item.getData()));
		tree.addListener(SWT.Selection, e -> {
			// Emulates single selection on a SWT.MULTI tree by cutting an extended selection back
			// to the clicked row.
			if (!multiSelect && tree.getSelectionCount() > 1) {
				tree.setSelection((TreeItem)e.item);
			}
			TreeItem item = (TreeItem)e.item;
			// A click on a line row is mapped to its entry row, so the listener only ever receives
			// entry keys.
			if (item.getParentItem() != null) {
				item = item.getParentItem();
			}
			if (selectionListener != null && item.getData() instanceof OutputEntry) {
				selectionListener.onSelected(((OutputEntry)item.getData()).getKey());
			}
		});
	}

	void setModel(OutputModel model) {
		this.model = model;
		refresh(model);
	}

	void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	void setSelectionListener(SelectionCallback listener) {
		this.selectionListener = listener;
	}

	Control getControl() {
		return tree;
	}

	List<OutputNode> getItems() {
		// A copy, so callers cannot change the model's list; before setModel it is empty.
		return model == null ? new ArrayList<>() : new ArrayList<>(model.getEntries());
	}

	/** The entries whose rows are at least partly visible. */
	Set<Object> getVisibleNodes() {
		Set<Object> visible = new HashSet<>();
		Rectangle area = tree.getClientArea();
		// Only top-level entry rows are checked, and a row counts if its bounds overlap the client
		// area even partly.
		for (TreeItem item : tree.getItems()) {
			if (item.getBounds().intersects(area)) {
				visible.add(item.getData());
			}
		}
		return visible;
	}

	void scrollTo(Object node) {
		TreeItem item = find(node);
		if (item != null) {
			tree.showItem(item);
		}
	}

	@Override
	public void setExpanded(Object node, boolean expand) {
		// The model itself is the tree's root and has no row.
		if (node == model) {
			return;
		}
		if (expand) {
			// Recorded even if the row does not exist yet, so the next rebuild applies it.
			expanded.add(node);
		}
		else {
			expanded.remove(node);
		}
		TreeItem item = find(node);
		if (item != null) {
			item.setExpanded(expand);
		}
	}

	@Override
	public Object getFocused() {
		TreeItem[] selection = tree.getSelection();
		// The data of the first selected row, which may be an entry or one of its lines.
		return selection.length == 0 ? null : selection[0].getData();
	}

	@Override
	public void focus(Object node) {
		TreeItem item = find(node);
		if (item != null) {
			tree.setSelection(item);
		}
	}

	@Override
	public void setFollowed(Object node) {
		followed = node;
	}

	@Override
	public void refresh(Object node) {
		// The node argument is not used; every refresh rebuilds the whole tree.
		if (tree.isDisposed()) {
			return;
		}
		// SWT widgets may only be touched on their display thread; from any other thread the
		// rebuild is queued with asyncExec, without blocking the caller.
		if (Display.getCurrent() == tree.getDisplay()) {
			rebuild();
		}
		else {
			tree.getDisplay().asyncExec(this::rebuild);
		}
	}

	private void rebuild() {
		// Checked again because a queued rebuild can run after the tree was disposed.
		if (tree.isDisposed() || model == null) {
			return;
		}
		List<OutputEntry> entries = model.getEntries();
		TreeItem[] items = tree.getItems();
		// Surplus rows are disposed first; with 5 rows and 3 entries, rows 3 and 4 go.
		for (int i = entries.size(); i < items.length; i++) {
			items[i].dispose();
		}
		for (int i = 0; i < entries.size(); i++) {
			OutputEntry entry = entries.get(i);
			TreeItem item = i < items.length ? items[i] : new TreeItem(tree, SWT.NONE);
			// Compared by identity; if a different entry now sits at this position, its old line
			// rows are dropped so the loop below re-adds all lines from zero.
			if (item.getData() != entry) {
				item.removeAll();
				item.setData(entry);
			}
			// Text and colour are set on every pass because an entry's text and failed state can
			// change while it runs.
			item.setText(entry.toString());
			item.setForeground(entry.isFailed() ? tree.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
			List<OutputEntry.Line> lines = entry.getLines();
			for (int j = item.getItemCount(); j < lines.size(); j++) {
				TreeItem lineItem = new TreeItem(item, SWT.NONE);
				lineItem.setData(lines.get(j));
				lineItem.setText(lines.get(j).text);
				if (lines.get(j).error) {
					lineItem.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_RED));
				}
			}
			// Reapplied each pass because new rows start collapsed.
			item.setExpanded(expanded.contains(entry));
		}
		// Every row carries its entry, so find returns null when nothing is followed.
		TreeItem follow = find(followed);
		if (follow != null) {
			// For an expanded entry with lines, its last line is shown so that the newest output
			// stays visible; otherwise the entry row itself is shown.
			tree.showItem(follow.getItemCount() > 0 && follow.getExpanded() ? follow.getItem(follow.getItemCount() - 1) : follow);
		}
	}

	private TreeItem find(Object node) {
		// Matches by identity among top-level rows only, so line nodes are never found and focus
		// or scrollTo on a line does nothing.
		for (TreeItem item : tree.getItems()) {
			if (item.getData() == node) {
				return item;
			}
		}
		return null;
	}
}
