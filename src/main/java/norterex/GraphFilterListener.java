package norterex;

import com.miratra.common.gui.Listener;

/**
 * Reloads the log graph when the commit filter changes.
 */
final class GraphFilterListener implements Listener {
	private final LogGraphModel owner;

	GraphFilterListener(LogGraphModel owner) {
		this.owner = owner;
	}

	@Override
	public void notifyChanged(Object source) {
		owner.refreshPending();
	}
}
