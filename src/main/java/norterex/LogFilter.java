package norterex;

import org.jetbrains.annotations.NotNull;

/** The Log window's token: background results run in its display-thread context. */
final class LogFilter implements AbstractTableView {
	final LogView view;
	private final EdtContext context;

	LogFilter(LogView view, EdtContext context) {
		this.view = view;
		this.context = context;
	}

	@NotNull
	@Override
	public EdtContext getContext() {
		return context;
	}
}
