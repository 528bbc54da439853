/*
 * Ranks a commit node by the branch kinds of its refs, using the graph model's priority constants.
 * The smallest priority among the matched refs wins.
 */
package norterex;

import java.util.List;

class RankFunction implements Ranker {

	final GraphCache view;
	final LogGraphModel owner;

	RankFunction(LogGraphModel owner, GraphCache view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public Integer rank(Object value) {
		List refs = ((LogCommitNode)value).getEntries();
		// A node gets null if it has no refs, if there are no branch relations, or if none of its
		// refs match a kind.
		if (refs.isEmpty()) {
			return null;
		}

		BranchRelations bus = view.getState().getEventBus();
		if (bus == null) {
			return null;
		}

		int rank = Integer.MAX_VALUE;
		for (RefEntry ref : (List<RefEntry>) refs) {
			Branch branch = ref.getRef();
			// The checks run in this order, so a branch that matches several kinds takes the first
			// one. For example, refs on a feature branch and a master branch give
			// min(featurePriority, masterPriority).
			if (bus.matchesDevelop(branch, true)) {
				rank = Math.min(LogGraphModel.developPriority, rank);
			} else if (bus.matchesFeature(branch)) {
				rank = Math.min(LogGraphModel.featurePriority, rank);
			} else if (bus.matchesRelease(branch)) {
				rank = Math.min(LogGraphModel.releasePriority, rank);
			} else if (bus.matchesMaster(branch, true)) {
				rank = Math.min(LogGraphModel.masterPriority, rank);
			} else if (bus.matchesHotfix(branch)) {
				rank = Math.min(LogGraphModel.hotfixPriority, rank);
			} else if (bus.matchesSupport(branch)) {
				rank = Math.min(LogGraphModel.supportPriority, rank);
			}
		}

		return rank != Integer.MAX_VALUE ? Integer.valueOf(rank) : null;
	}

	@Override
	public Integer rankFallback(Object value) {
		return null;
	}
}
