package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the output view, newest last; the root node of its tree.
 */
final class OutputModel implements OutputNode {
	private final List<OutputEntry> entries = new ArrayList<>();
	private final ActionBase log = new ActionBase("Clear Output") {
		@Override
		protected void perform() {
			clear();
		}
	};
	private OutputView view;

	void attach(OutputView view) {
		this.view = view;
	}

	synchronized List<OutputEntry> getEntries() {
		return new ArrayList<>(entries);
	}

	void add(OutputEntry entry) {
		synchronized (this) {
			entries.add(entry);
		}
		refresh();
	}

	void clear() {
		synchronized (this) {
			entries.clear();
		}
		refresh();
	}

	/** The action that clears the output log. */
	ActionBase getLog() {
		return log;
	}

	private void refresh() {
		if (view != null) {
			view.refresh(this);
		}
	}
}
