package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which refs the Log window's graph hides. Changing them tells the listeners, which reload the
 * graph with the refs now shown.
 */
final class GraphPanel implements BranchTable {
	final LogGraphModel model;
	final GraphSource source;
	final GraphOptions options;
	final GraphSettings settings;
	private final Set hiddenRefs = new HashSet();
	private final List listeners = new ArrayList();

	GraphPanel(LogGraphModel model, GraphSource source, GraphOptions options, GraphSettings settings) {
		this.model = model;
		this.source = source;
		this.options = options;
		this.settings = settings;
	}

	void addSelectionListener(GraphPanelListener listener) {
		listeners.add(listener);
	}

	void setHiddenRefs(Set refs) {
		hiddenRefs.clear();
		hiddenRefs.addAll(refs);
		fireChanged();
	}

	/** True when the branch is hidden, so that it exists but is not shown. */
	@Override
	public boolean contains(Branch branch) {
		return hiddenRefs.contains(branch);
	}

	@Override
	public void showAll() {
		hiddenRefs.clear();
		fireChanged();
	}

	void dispose() {
		listeners.clear();
	}

	private void fireChanged() {
		for (Object listener : new ArrayList(listeners)) {
			((GraphPanelListener)listener).refsChanged();
		}
	}
}
