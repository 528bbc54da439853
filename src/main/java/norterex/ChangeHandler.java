/*
 * Forwards every dependency change to the graph model as a refresh request, whichever keys
 * changed.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ChangeHandler implements DependencyListener {

	final LogGraphModel owner;

	ChangeHandler(LogGraphModel owner) {
		this.owner = owner;
	}

	@Override
	public void changed(@NotNull Set keys) {
		owner.scheduleRefresh();
	}
}
