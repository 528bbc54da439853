/*
 * Neighbor finder that returns the refs the graph settings report as selected for the given
 * repository state; states that are not a RepoView fail the cast.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

class ResolveFunction extends NeighborFinder {

	final LogGraphModel owner;

	ResolveFunction(LogGraphModel owner) {
		this.owner = owner;
	}

	public @Nullable Collection resolve(RepoView state) {
		return owner.settings.getSelectedRefs(state);
	}

	@Override
	public @Nullable Collection getNeighbors(Object state) {
		return resolve((RepoView)state);
	}
}
