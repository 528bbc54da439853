/*
 * Draws the Journal's first column itself by hooking EraseItem and PaintItem on the attached
 * table's control. attachTo must run before any painting: it stores the CommitTable and
 * initialises the colors, which are disposed together with the control. Each painted row walks
 * every row up to itself, so lines from earlier commits that pass through it are drawn in its
 * clipped slice. Lanes are 14 pixels wide and the text starts at lane 3.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.ResultCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The graph column of the Journal (the table's first column): a dot per commit in the lane of
 * its side (local/common, remote, auxiliary), lines to its parents and, when shown, its label.
 * Commits dropped onto a node reach dropCommit.
 */
public abstract class DropHandlerBase implements GraphRenderer {
	private static final int LANE_WIDTH = 14;
	private static final int DOT = 8;
	private final GraphColorBase colors;
	private boolean showRefs;
	private CommitTable table;

	protected DropHandlerBase(@NotNull ChildrenSource children, @NotNull GraphColorBase colors, @NotNull KindSource kinds, @NotNull Resolver resolver) {
		this.colors = colors;
	}

	public abstract void dropCommit(@NotNull GraphNode node, int index, @NotNull ResultCallback callback);

	public abstract void dropCommit(@NotNull Object node, int index, @NotNull ResultCallback callback);

	@Override
	public void setShowRefs(boolean showRefs) {
		this.showRefs = showRefs;
	}

	@Override
	public void refresh() {
		if (table != null && !table.isDisposed()) {
			table.redraw();
		}
	}

	@Override
	public boolean isShowRefs() {
		return showRefs;
	}

	@Override
	public void attachTo(@NotNull CommitTable table) {
		this.table = table;
		Table control = table.getControl();
		colors.initialize(control.getDisplay());
		control.addListener(SWT.Dispose, e -> colors.dispose());
		control.addListener(SWT.EraseItem, e -> {
			if (e.index == 0) {
				// Clearing FOREGROUND stops the native text of column 0 from being drawn, so only
				// the output of paint appears there.
				e.detail &= ~SWT.FOREGROUND;
			}
		});
		control.addListener(SWT.PaintItem, e -> {
			if (e.index == 0) {
				paint(e);
			}
		});
	}

	private static int laneOf(CommitNode node) {
		SyncState state = node.getSyncState();
		return state == SyncState.BEHIND || state == SyncState.INCOMING ? 1 : state == SyncState.AUXILIARY ? 2 : 0;
	}

	private void paint(Event event) {
		TableItem item = (TableItem) event.item;
		Table control = item.getParent();
		int row = control.indexOf(item);
		Rectangle bounds = item.getBounds(0);
		List rows = table.getItems();
		GC gc = event.gc;
		gc.setAntialias(SWT.ON);
		// Clipping to the cell lets lines be drawn with end points in other rows while only this
		// row's part shows.
		gc.setClipping(bounds);
		int height = bounds.height;
		// Lines run straight from a node's dot to each parent's dot; each row draws its part.
		for (int i = 0; i < rows.size() && i <= row; i++) {
			CommitNode node = (CommitNode) rows.get(i);
			for (Object link : node.getParentLinks()) {
				int parentRow = rows.indexOf(((GitRepo) link).getNode());
				// A parent that is not among the rows is drawn to one row past the last row, in
				// the child's own lane, so the line runs off the bottom.
				int end = parentRow >= 0 ? parentRow : rows.size();
				// Links that end above this row never cross it and are skipped.
				if (end < row) {
					continue;
				}
				CommitNode to = parentRow >= 0 ? (CommitNode) rows.get(parentRow) : node;
				gc.setForeground(colors.getDefaultColor());
				gc.drawLine(x(bounds, laneOf(node)), bounds.y + (i - row) * height + height / 2,
						x(bounds, laneOf(to)), bounds.y + (end - row) * height + height / 2);
			}
		}
		CommitNode node = (CommitNode) rows.get(row);
		int x = x(bounds, laneOf(node));
		gc.setBackground(colors.getDefaultColor());
		gc.fillOval(x - DOT / 2, bounds.y + (height - DOT) / 2, DOT, DOT);
		// The Journal's message column is hidden: the graph column shows the refs, then the subject.
		int textX = x(bounds, 3);
		int textY = bounds.y + (height - gc.getFontMetrics().getHeight()) / 2;
		gc.setForeground(control.getForeground());
		// Refs are drawn only when the sort key differs from the name; the subject then follows
		// one lane width after them.
		if (showRefs && !node.getSortKey().equals(node.getName())) {
			gc.drawString(node.getSortKey(), textX, textY, true);
			textX += gc.textExtent(node.getSortKey()).x + LANE_WIDTH;
		}
		if (node.getListing() != null) {
			gc.drawString(node.getListing().getSubject(), textX, textY, true);
		}
		// Resetting the clipping leaves the shared GC unclipped for the cells drawn after this
		// one.
		gc.setClipping((Rectangle) null);
	}

	private static int x(Rectangle bounds, int lane) {
		// Example: with bounds.x 0, lane 1 is centred at 0 + 7 + 14 = 21.
		return bounds.x + LANE_WIDTH / 2 + lane * LANE_WIDTH;
	}
}
