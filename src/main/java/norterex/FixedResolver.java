/*
 * Neighbor finder that returns the list given at construction for any repository state, or null if
 * it was built with null.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class FixedResolver extends NeighborFinder {

	final List items;
	final LogGraphModel owner;

	FixedResolver(LogGraphModel owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	public @Nullable Collection resolve(RepoView state) {
		return items;
	}

	@Override
	public @Nullable Collection getNeighbors(Object state) {
		// States that are not a RepoView fail this cast.
		return resolve((RepoView)state);
	}
}
