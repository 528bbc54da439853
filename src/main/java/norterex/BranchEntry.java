/*
 * Holds what the repository tree shows for one repository or folder node, in final fields set once
 * by the constructor. The static factories read the current branch, head commit and upstream from
 * a JGitRepository, build a RefsSnapshot and BranchRelations from the given config, and pass every
 * value through a NodeFactory, so the factory decides which object is built. Most accessors return
 * a stored field, and several return the same one (file, or commitIndex). getState is the
 * exception: it reads the repository directory on disk at each call.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository (or a folder of repositories) as the repository tree shows it: its current
 * branch and head commit, its upstream, its children and the tracking index of its refs.
 */
public class BranchEntry implements RepoRoot {

	@NotNull
	private final File file;
	@Nullable
	private final NodeType type;
	@NotNull
	private final Layout layout;
	@Nullable
	private final Branch currentBranch;
	@Nullable
	private final CommitListing head;
	private final boolean active;
	@Nullable
	private final Branch upstreamBranch;
	@Nullable
	private final SvnInfo svnInfo;
	@Nullable
	private final String stash;
	/**
	 * Raw list of child entries; the constructor makes sure it is never null, which isRecursive
	 * depends on.
	 */
	@NotNull
	private final List children;
	@Nullable
	private final Filters filters;
	/**
	 * Null means the refs have not been read yet; isLoaded, getReviewTarget and getRefs all check
	 * for this.
	 */
	@Nullable
	private final RefsSnapshot commitIndex;
	private final boolean cloned;
	@NotNull
	private final Extras extras;
	@Nullable
	private final BranchRelations relations;
	@Nullable
	private final NodeHook hook;
	@Nullable
	private final Callbacks callbacks;
	@NotNull
	private final FS fileSystem;
	@Nullable
	private final Extension extension;

	public BranchEntry(@NotNull File file, @Nullable NodeType type, @NotNull Layout layout, @Nullable Branch currentBranch,
	                   @Nullable CommitListing head, boolean active, @Nullable Branch upstreamBranch, @Nullable SvnInfo svnInfo,
	                   @Nullable String stash, @Nullable List children, @Nullable Filters filters, @Nullable RefsSnapshot commitIndex,
	                   boolean cloned, @NotNull Extras extras, @Nullable BranchRelations relations, @Nullable NodeHook hook,
	                   @Nullable Callbacks callbacks, @NotNull FS fileSystem, @Nullable Extension extension) {
		this.file = file;
		this.type = type;
		this.layout = layout;
		this.currentBranch = currentBranch;
		this.head = head;
		this.active = active;
		this.upstreamBranch = upstreamBranch;
		this.svnInfo = svnInfo;
		this.stash = stash;
		// A null argument becomes the shared immutable empty list, so getChildren never returns
		// null but its result cannot be added to in that case.
		this.children = children != null ? children : Collections.emptyList();
		this.filters = filters;
		this.commitIndex = commitIndex;
		this.cloned = cloned;
		this.extras = extras;
		this.relations = relations;
		this.hook = hook;
		this.callbacks = callbacks;
		this.fileSystem = fileSystem;
		this.extension = extension;
	}

	/**
	 * The entry of the repository root at file, read from repo.
	 */
	@NotNull
	public static BranchEntry load(@NotNull File file, @NotNull JGitRepository repo, @NotNull GitConfigLookup config) {
		// The lambda reorders arguments: the factory supplies extension right after relations,
		// while the constructor takes hook, callbacks and fileSystem before extension.
		return create(file, "", repo, config, (f, type, layout, current, head, active, upstream, svn, stash, children, filters, index, cloned, extras, relations, extension, hook, callbacks, fs) ->
				new BranchEntry(f, type, layout, current, head, active, upstream, svn, stash, children, filters, index, cloned, extras, relations, hook, callbacks, fs, extension));
	}

	/**
	 * The entry at path ("" for the repository root) of repo, built by factory.
	 */
	@NotNull
	public static BranchEntry create(@NotNull File file, @NotNull String path, @NotNull JGitRepository repo, @NotNull Config config, @NotNull NodeFactory factory) {
		// The two overloads differ only in the config type, which selects BranchRelations.load for
		// a Config and BranchRelations.create for a GitConfigLookup.
		return build(file, path, repo, RefsSnapshot.create(repo, config), BranchRelations.load(repo, config), factory);
	}

	@NotNull
	public static BranchEntry create(@NotNull File file, @NotNull String path, @NotNull JGitRepository repo, @NotNull GitConfigLookup config, @NotNull NodeFactory factory) {
		return build(file, path, repo, RefsSnapshot.create(repo, config), BranchRelations.create(repo, config), factory);
	}

	/**
	 * Only the root path "" gets NodeType.REPO. The built node is always active, not cloned, with
	 * empty filters and extras and no svn info, stash, children, hook, callbacks or extension.
	 */
	private static BranchEntry build(File file, String path, JGitRepository repo, RefsSnapshot index, BranchRelations relations, NodeFactory factory) {
		final Branch current = repo.getCurrentBranch();
		final Commit head = repo.getHead();
		// The upstream is looked up in the snapshot's tracking info for the current branch; with
		// no current branch, or no tracking info, it stays null.
		final ParentInfo tracking = current != null ? index.getParentInfo(current) : null;
		return factory.createNode(file, path.isEmpty() ? NodeType.REPO : null, Layout.DEFAULT, current, head != null ? repo.getCommitListing(head) : null, true,
				tracking != null ? tracking.getTrackedBranch() : null, null, null, null, Filters.empty(), index, false, Extras.empty(), relations, null, null, null, repo.getFileSystem());
	}

	@NotNull
	public File getFile() {
		return file;
	}

	@NotNull
	public File getDirectory() {
		return file;
	}

	@NotNull
	public File getRoot() {
		return file;
	}

	/**
	 * The entry's key: the path of its directory.
	 */
	@NotNull
	public String getId() {
		// Two entries for the same directory path share an id, whatever else differs between them.
		return file.getPath();
	}

	@Nullable
	public RefsSnapshot getInfo() {
		return commitIndex;
	}

	/**
	 * True once the refs of the entry have been read.
	 */
	public boolean isLoaded() {
		return commitIndex != null;
	}

	@Nullable
	public NodeType getType() {
		return type;
	}

	@NotNull
	public Layout getLayout() {
		return layout;
	}

	@Nullable
	public Branch getCurrentBranch() {
		return currentBranch;
	}

	@Nullable
	public CommitListing getHead() {
		return head;
	}

	/**
	 * The Gerrit remote changes are pushed to for review, or null (see RefsSnapshot.getReviewRemote).
	 */
	@Nullable
	public GitRemote getReviewTarget() {
		return commitIndex != null ? commitIndex.getReviewRemote() : null;
	}

	@Nullable
	public Commit getCurrentCommit() {
		return head != null ? head.getCommit() : null;
	}

	/**
	 * The operation the repository is halted in, read from the marker files git leaves in its
	 * directory.
	 */
	@NotNull
	public RepoState getState() {
		// Reads the disk at each call, so the result can change between calls on the same entry.
		File gitDir = JGitRepository.findRepositoryDir(file, fileSystem);
		if (gitDir == null) {
			return RepoState.NONE;
		}
		// Checks run in a fixed order and the first match wins, so a rebase directory outranks any
		// MERGE_HEAD, CHERRY_PICK_HEAD or REVERT_HEAD file present at the same time.
		if (new File(gitDir, "rebase-merge").isDirectory() || new File(gitDir, "rebase-apply").isDirectory()) {
			return RepoState.REBASING;
		}
		if (new File(gitDir, Constants.MERGE_HEAD).isFile()) {
			return RepoState.MERGING;
		}
		if (new File(gitDir, Constants.CHERRY_PICK_HEAD).isFile()) {
			return RepoState.CHERRY_PICKING;
		}
		if (new File(gitDir, Constants.REVERT_HEAD).isFile()) {
			return RepoState.REVERTING;
		}
		// A pick of several commits that git stopped without a conflict (e.g. at a merge commit) leaves only its sequencer.
		if (new File(gitDir, "sequencer").isDirectory()) {
			return RepoState.CHERRY_PICKING;
		}
		// Bisect is checked last; when no marker matches, the state is NONE.
		return new File(gitDir, "BISECT_LOG").isFile() ? RepoState.BISECTING : RepoState.NONE;
	}

	@NotNull
	public RepoState getRepoState() {
		// Same result as getState, including the disk read.
		return getState();
	}

	public boolean isActive() {
		return active;
	}

	@Nullable
	public Branch getUpstreamBranch() {
		return upstreamBranch;
	}

	@Nullable
	public SvnInfo getSvnInfo() {
		return svnInfo;
	}

	@Nullable
	public String getStash() {
		return stash;
	}

	@NotNull
	public List getChildren() {
		return children;
	}

	@Nullable
	public Filters getFilters() {
		return filters;
	}

	@Nullable
	public RefsSnapshot getCommitIndex() {
		return commitIndex;
	}

	@Nullable
	public RefsSnapshot getRepoView() {
		return commitIndex;
	}

	@Nullable
	public RefsSnapshot getExtraRefs() {
		return commitIndex;
	}

	/**
	 * The local branches, remote branches and tags of the index.
	 */
	@NotNull
	public List<Branch> getRefs() {
		// Builds a new list on each call, in the order local branches, remote branches, tags; it
		// is empty while the refs are not loaded.
		final List<Branch> refs = new ArrayList<>();
		if (commitIndex != null) {
			refs.addAll(commitIndex.getBranches());
			refs.addAll(commitIndex.getRemoteBranches());
			refs.addAll(commitIndex.getTags());
		}
		return refs;
	}

	/**
	 * True when the entry has child entries (submodules) to recurse into.
	 */
	public boolean isRecursive() {
		// No null check is needed because the constructor never stores null here.
		return !children.isEmpty();
	}

	public boolean isCloned() {
		return cloned;
	}

	@NotNull
	public Extras getExtras() {
		return extras;
	}

	@Nullable
	public BranchRelations getRelations() {
		return relations;
	}

	@Nullable
	public NodeHook getHook() {
		return hook;
	}

	@Nullable
	public Callbacks getCallbacks() {
		return callbacks;
	}

	@NotNull
	public FS getFileSystem() {
		return fileSystem;
	}

	@Nullable
	public Extension getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		// Shows the node by its directory path, the same text getId returns.
		return file.toString();
	}
}
