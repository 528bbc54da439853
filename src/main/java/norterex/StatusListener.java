package norterex;

import com.miratra.q.gui.Dispatch;

/**
 * Selects a requested commit in the log. When the graph does not hold it yet, the graph is loaded
 * up to it first and the selection is finished afterwards; the table is refreshed either way.
 */
final class StatusListener implements SelectionDispatcher {
	private final LogGraphModel model;
	private final TableController table;
	private final EdtContext context;

	StatusListener(LogGraphModel model, TableController table, EdtContext context) {
		this.model = model;
		this.table = table;
		this.context = context;
	}

	@Override
	public void select(SelectionRequest request) {
		Runnable finish;
		try {
			finish = model.startSelection(request, StatusSink.SILENT, CancelCheck.NEVER);
		} catch (OperationException e) {
			throw new IllegalStateException(e);
		}
		if (finish != null) {
			Dispatch.invokeLater(finish, context);
		}
		table.refresh();
	}
}
