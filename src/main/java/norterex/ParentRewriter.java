/*
 * Buffers simplified commits with their parents and releases them on flush. The flush gives each
 * commit a root merge, spreads keep flags from kept commits to their roots, and passes every
 * buffered commit to the delegate in the order it arrived. Commits that are not kept lose all but
 * their first parent. Every node must be a RewriteNode, which createCommit supplies.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;

class ParentRewriter implements SimplifiedCommitVisitor {

	private final SimplifiedCommitVisitor delegate;
	private final List pending = new ArrayList<>();

	public ParentRewriter(SimplifiedCommitVisitor delegate) {
		this.delegate = delegate;
	}

	@Override
	public PlanNode createCommit(AnyObjectId id) {
		return new RewriteNode(id.toObjectId());
	}

	public boolean addCommit(PlanNode commit, boolean emit, PlanNode[] parents) {
		if (commit == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (parents == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		RewriteNode n = (RewriteNode) commit;
		n.keep = emit;
		n.parents2 = parents;
		// Marking parents lets flushCommits start only from commits that no other commit names as
		// a parent.
		for (PlanNode p : parents)
			((RewriteNode) p).isParent = true;
		pending.add(n);
		return true;
	}

	public void flushCommits() throws OperationException {
		List toVisit = new ArrayList<>();
		for (RewriteNode n : (List<RewriteNode>) pending)
			if (!n.isParent)
				toVisit.add(n);

		while (!toVisit.isEmpty()) {
			RewriteNode n = (RewriteNode) toVisit.remove(0);
			// Follows the first-parent chain, which shares the starting commit's root; a tip's
			// root stays null.
			while (n != null) {
				PlanNode[] rawParents = n.parents2;
				RewriteNode nextCommit = null;
				for (int i = 0; i < Assertions.notNull(rawParents).length; i++) {
					RewriteNode p = (RewriteNode) rawParents[i];

					// Each node takes its root from the first child that reaches it.
					if (p.visited2)
						continue;
					p.visited2 = true;

					if (i == 0) {
						p.root = n.root;
						nextCommit = p;
					}
					else {
						// A side parent starts a new chain rooted at this merge. For example, a
						// kept side commit S, reached from merge M as parent 1, gets root M and
						// later marks M kept.
						p.root = n;
						toVisit.add(p);
					}
				}

				n = nextCommit;
			}
		}

		// mark the root of every kept commit as kept too
		for (RewriteNode n : (List<RewriteNode>) Lists.reversed(new ArrayList<>(pending))) {
			// If pending lists children before parents, this reversed pass sees a side commit
			// before its merge root, so keep spreads up through nested merges.
			if (n.keep && n.root != null)
				n.root.keep = true;
		}

		for (RewriteNode n : (List<RewriteNode>) pending) {
			PlanNode[] parents = n.parents2;
			// Merges that are not kept are reduced to their first parent.
			if (!n.keep && (parents.length > 1))
				parents = new PlanNode[] {
					parents[0]
				};

			// A false return from the delegate ends the flush.
			if (!delegate.visit(n, n.keep, parents))
				break;
		}
	}

	@Override
	public boolean visit(SimplifiedCommit commit, boolean emit, SimplifiedCommit[] parents) {
		if (commit == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (parents == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		// Only records the commit; the delegate is called later, in flushCommits.
		return addCommit((PlanNode) commit, emit, (PlanNode[]) parents);
	}
}
