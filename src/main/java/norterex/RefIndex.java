package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a graph snapshot by commit. In a filtered log (or the log of a path) the refs of a
 * commit that is not shown move on to its first parent, so they appear at the nearest shown
 * ancestor.
 */
final class RefIndex {
	private final boolean includeStashes;
	private final boolean moveToShown;
	private final Set<ResolvedRef> entries = new LinkedHashSet<>();
	private final Map<Branch, GraphNode> refMap = new HashMap<>();
	private final Map<Commit, Set<Branch>> refsByCommit = new HashMap<>();
	@Nullable
	private Branch branch;
	@NotNull
	private HeadState headState = new Head(null, null);

	static Set toSet(Collection collection) {
		return new HashSet(collection);
	}

	RefIndex(@NotNull RepoPath options, boolean includeStashes, boolean filtered) {
		this.includeStashes = includeStashes;
		this.moveToShown = filtered || !options.isRoot();
	}

	/** The refs; with stashes also each older stash as stash@{n} (refs/stash is the latest). */
	void init(@NotNull BranchEntry info, @NotNull Collection<Ref> refs, @NotNull List<Commit> stashes) {
		branch = info.getCurrentBranch();
		headState = new Head(branch, info.getCurrentCommit());
		for (Ref ref : refs) {
			// Notes are no history of the repository: their commits make no rows.
			if (ref.isSymbolic() || !includeStashes && ref.getName().equals(Constants.R_STASH) || ref.getName().startsWith(Constants.R_NOTES)) {
				continue;
			}
			ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
			if (id == null) {
				continue;
			}
			Commit commit = ObjectIds.toCommit(id);
			Branch ref2 = Branch.of(ref.getName());
			entries.add(new ResolvedRef(commit, ref2));
			refsByCommit.computeIfAbsent(commit, c -> new LinkedHashSet<>()).add(ref2);
		}
		for (int n = 1; includeStashes && n < stashes.size(); n++) {
			Branch ref = Branch.of("stash@{" + n + "}");
			entries.add(new ResolvedRef(stashes.get(n), ref));
			refsByCommit.computeIfAbsent(stashes.get(n), c -> new LinkedHashSet<>()).add(ref);
		}
	}

	@Nullable
	Branch getBranch() {
		return branch;
	}

	@NotNull
	Set getEntries() {
		return Collections.unmodifiableSet(entries);
	}

	/** The node of each ref added through addNode. */
	@NotNull
	Map getRefMap() {
		return refMap;
	}

	@NotNull
	HeadState getHeadState() {
		return headState;
	}

	/** The refs at the commit. */
	@NotNull
	Set get(Commit commit) {
		Set<Branch> refs = refsByCommit.get(commit);
		return refs != null ? Collections.unmodifiableSet(refs) : Collections.emptySet();
	}

	/** Gives the node the ref entries of its commit. */
	void addNode(@NotNull LogCommitNode node) {
		List<RefEntry> refs = new ArrayList<>();
		for (Branch ref : (Set<Branch>)get(node.getKey())) {
			refs.add(new RefEntry(ref, ref.equals(branch), ref.isRemote() && isTracked(ref)));
			refMap.put(ref, node);
		}
		node.setEntries(refs);
	}

	/** Called for each walked commit; the refs of a commit that is not shown move to its first parent. */
	void update(@NotNull CommitInfo info, boolean shown) {
		if (shown || !moveToShown || info.getParentIds().isEmpty()) {
			return;
		}
		Set<Branch> refs = refsByCommit.remove(info.getCommitId());
		if (refs != null) {
			refsByCommit.computeIfAbsent(info.getParentIds().get(0), c -> new LinkedHashSet<>()).addAll(refs);
		}
	}

	private boolean isTracked(Branch remote) {
		for (ResolvedRef entry : entries) {
			if (entry.getBranch().isLocalBranch() && entry.getBranch().getBranchName().equals(remote.getBranchName())) {
				return true;
			}
		}
		return false;
	}

	private static final class Head implements HeadState {
		@Nullable
		private final Branch branch;
		@Nullable
		private final Commit commit;

		Head(@Nullable Branch branch, @Nullable Commit commit) {
			this.branch = branch;
			this.commit = commit;
		}

		@Override
		public String toString() {
			return branch != null ? branch.getName() : String.valueOf(commit);
		}
	}
}
