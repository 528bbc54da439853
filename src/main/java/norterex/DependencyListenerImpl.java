package norterex;

import java.util.Set;

import com.miratra.shared.gui.Dispatch;

/**
 * Lays the log graph out again when the preferences change.
 */
final class DependencyListenerImpl implements DependencyListener {
	private final LogGraphModel owner;

	DependencyListenerImpl(LogGraphModel owner) {
		this.owner = owner;
	}

	@Override
	public void changed(Set<String> changes) {
		Dispatch.invokeLater(owner::refreshView, owner);
	}
}
