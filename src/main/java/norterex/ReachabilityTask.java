package norterex;

import java.util.Set;

/**
 * Carries a reachability request (the commit set, the provider and the first-parent flag) into
 * GraphProvider.accept. When the provider calls compute with its node order and node index, the
 * five-argument CommitReachability.create does the work, and its result is returned. The
 * three-argument CommitReachability.create builds this task and casts what accept returns back to
 * CommitReachability.
 */
final class ReachabilityTask implements GraphOperation {
    final Set commits;
    final GraphProvider provider;
    final boolean firstParentOnly;

    ReachabilityTask(Set set, GraphProvider graphProvider, boolean firstParentOnly) {
        this.commits = set;
        this.provider = graphProvider;
        this.firstParentOnly = firstParentOnly;
    }

    public CommitReachability createReachability(NodeOrder nodeOrder, GraphNodeIndex commitIndex2) {
        if (nodeOrder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commitIndex2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The provider is passed along, while the node order and index come from the callback
        // arguments.
        CommitReachability reachability = CommitReachability.create(this.commits, nodeOrder, commitIndex2, this.provider, this.firstParentOnly);
        if (reachability == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return reachability;
    }

    @Override
    public Object compute(NodeOrder nodeOrder, GraphNodeIndex commitIndex2) {
        if (nodeOrder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commitIndex2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        CommitReachability reachability = createReachability(nodeOrder, commitIndex2);
        if (reachability == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return reachability;
    }
}
