/*
 * Collects every commit the history simplifier reports and fills each SimplifiedCommit with its
 * exclusion flag, listing, lines and parents, keeping them in arrival order. replayAll then sorts
 * them topologically and visits them until the visitor returns false. allIds is one static set for
 * all instances, gathering the ids of replayed commits and their parents.
 */
package norterex;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ReachableCollector implements SimplifyCallback<SimplifiedCommit> {
    private final static boolean debugChecks = DebugChecks.ENABLED;

    public static final Set<Commit> allIds = new HashSet<>();

    private final Set<Commit> addedIds;
    private final List<SimplifiedCommit> records;
    private final WalkerConfig walkerConfig;

    public ReachableCollector(final @NotNull JGitRepository repository) {
        this.addedIds = new HashSet<>();
        this.records = new ArrayList<>();
        this.walkerConfig = repository.getWalkerConfig();
    }

    @Override
    public boolean onCommit(final @NotNull SimplifiedCommit commit, final String[][] lines, final @NotNull List parents, final boolean isExcluded) {
        final Commit id = ObjectIds.toCommit(commit);
        // With debug checks on, a commit reported twice fails the check; with them off, add is
        // never called and addedIds stays empty.
        Assertions.check(!ReachableCollector.debugChecks || this.addedIds.add(id));
        final SimplifiedCommit node = commit;
        // Stored in the visited field and passed back as isExcluded during replay.
        node.visited = isExcluded;
        node.tree = CommitListing.create(commit, this.walkerConfig);
        node.lines = lines;
        // The array uses the runtime class of the commit, so the cast holds for subclasses of
        // SimplifiedCommit.
        node.parents = (SimplifiedCommit[])parents.toArray((SimplifiedCommit[])Array.newInstance(commit.getClass(), parents.size()));
        this.records.add(node);
        // Always true, so collection never stops early; stopping is left to the replay.
        return true;
    }

    public void replayAll(final SimplifiedCommitVisitor visitor) throws OperationException {
        // Sorted with GraphNodeAdapter over this collector, so replay order depends on the parents
        // arrays filled in onCommit.
        final List<SimplifiedCommit> result = (List<SimplifiedCommit>)TopologicalSort.sortTopologically(this.records, new GraphNodeAdapter(this));
        for (final SimplifiedCommit node : result) {
            // Recorded before the visit, so the commit on which the visitor stops is still added.
            ReachableCollector.allIds.add(ObjectIds.toCommit(node));
            for (final SimplifiedCommit parent : node.parents) {
                ReachableCollector.allIds.add(ObjectIds.toCommit(parent));
            }
            if (!visitor.visit(node, node.visited, node.parents)) {
                break;
            }
        }
    }
}
