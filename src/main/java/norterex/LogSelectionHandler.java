package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's selection handler: a new selection is taken while the window is not busy, and
 * applying it tells the listeners (e.g. to lay the window out again).
 */
final class LogSelectionHandler implements SelectionHandler {
	private final EdtContext context;
	private final List<Listener> listeners = new ArrayList<>();

	LogSelectionHandler(@NotNull List handlers, @NotNull ServerContext diffCache, @NotNull ActionCallback actions, @NotNull LogGraphModel model,
	                    @NotNull RefreshTaskSource refresh, boolean root, @NotNull EdtContext context) {
		this.context = context;
	}

	@Override
	public boolean accept(List previous, List current, Object source) {
		return !context.isBusy();
	}

	@Override
	public void apply(List previous, List current, Object source) {
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.selectionChanged(current);
		}
	}

	void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	void dispose() {
		listeners.clear();
	}
}
