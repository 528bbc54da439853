package norterex;

import com.miratra.common.gui.ViewContext;

/**
 * Draws the rows of a roots table: rebuild shows the table's latest rows, and the selection model
 * repaints the table when its selection changes so the selected rows are drawn as such.
 */
public final class RootsRenderer {
	private final GraphRootsTable table;
	private final Binding binding;
	private final TableView view;
	private final ActionBase selectionModel;

	RootsRenderer(GraphRootsTable table, ViewContext context, Binding binding, TableView view) {
		this.table = table;
		this.binding = binding;
		this.view = view;
		selectionModel = new ActionBase("Selection") {
			@Override
			protected void perform() {
				RootsRenderer.this.table.repaint();
			}
		};
	}

	public ActionBase getSelectionModel() {
		return selectionModel;
	}

	/** Shows the rows last given to the table; the binding's colors apply to them when drawn. */
	public void rebuild() {
		view.setEntries(table.getRowsSnapshot());
		selectionModel.setEnabled(!binding.isLocked());
	}
}
