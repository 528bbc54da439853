package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref by its full name, e.g. "refs/heads/main", "refs/remotes/origin/main", "refs/tags/v1" or
 * "HEAD". Equal full names are equal refs, and refs sort by full name.
 */
public class Branch implements CommitRef, Comparable<Branch> {

	private static final String SVN_REFS = Constants.R_REFS + "svn/";

	public static final Branch HEAD = new Branch(Constants.HEAD);
	public static final Branch ORIG_HEAD = new Branch(Constants.ORIG_HEAD);
	/** The current branch, whichever it is when the command runs. */
	public static final Branch CURRENT = HEAD;
	/** Stands for "no current branch" in per-branch settings. */
	public static final Branch DEFAULT = new Branch(Constants.R_HEADS + Constants.MASTER);

	@NotNull
	private final String name;
	private final boolean current;
	private final boolean merged;

	protected Branch(@NotNull String name) {
		this(name, false, false);
	}

	/** A branch as read from its repository: whether it is checked out and whether HEAD contains its commit. */
	protected Branch(@NotNull String name, boolean current, boolean merged) {
		this.name = name;
		this.current = current;
		this.merged = merged;
	}

	@NotNull
	public static Branch of(@NotNull String fullName, boolean current, boolean merged) {
		return new Branch(fullName, current, merged);
	}

	@NotNull
	public static Branch of(@NotNull String fullName) {
		return Constants.HEAD.equals(fullName) ? HEAD : new Branch(fullName);
	}

	@NotNull
	public static Branch of(@NotNull String remote, @NotNull String branchName) {
		return new Branch(Constants.R_REMOTES + remote + "/" + Repository.shortenRefName(branchName));
	}

	/**
	 * Sorted by name.
	 */
	@NotNull
	public static List<Branch> of(@NotNull Collection<Branch> branches) {
		List<Branch> list = new ArrayList<>(branches);
		list.sort(null);
		return list;
	}

	/**
	 * The argument that names rev on a git command line: the short name for a local branch, so
	 * that checkout switches to it, else the revision.
	 */
	@NotNull
	public static String of(@NotNull CommitRef rev) {
		if (rev instanceof Branch && ((Branch) rev).isLocal()) {
			return ((Branch) rev).getShortName();
		}
		return rev.getRevision();
	}

	@NotNull
	public static Branch create(@NotNull String fullName) {
		return of(fullName);
	}

	@NotNull
	public static Branch create(@NotNull String remote, @NotNull String branchName) {
		return of(remote, branchName);
	}

	@NotNull
	public static Branch parse(@NotNull String fullName) {
		return of(fullName);
	}

	/**
	 * A bare branch name like "main" becomes "refs/heads/main"; full names stay.
	 */
	@NotNull
	public static Branch fromName(@NotNull String name) {
		return isRefName(name) || Constants.HEAD.equals(name) ? of(name) : new Branch(Constants.R_HEADS + name);
	}

	public static boolean isRefName(@Nullable String name) {
		return name != null && name.startsWith(Constants.R_REFS);
	}

	/**
	 * The short name as git commands take it, e.g. "main", "origin/main" or "v1.0".
	 */
	@NotNull
	public String getName() {
		return getShortName();
	}

	@NotNull
	public String getFullName() {
		return name;
	}

	@NotNull
	@Override
	public String getRevision() {
		return name;
	}

	/**
	 * "main" for refs/heads/main, "origin/main" for refs/remotes/origin/main.
	 */
	@NotNull
	public String getShortName() {
		return Repository.shortenRefName(name);
	}

	@NotNull
	public String getDisplayName() {
		return getShortName();
	}

	/**
	 * The branch name without the remote, e.g. "main" for refs/remotes/origin/main.
	 */
	@NotNull
	public String getBranchName() {
		String shortName = getShortName();
		if (isRemote()) {
			int slash = shortName.indexOf('/');
			return slash >= 0 ? shortName.substring(slash + 1) : shortName;
		}
		return shortName;
	}

	/**
	 * "origin" for refs/remotes/origin/main, null for other refs.
	 */
	@Nullable
	public String getRemoteName() {
		if (!isRemote()) {
			return null;
		}
		String rest = name.substring(Constants.R_REMOTES.length());
		int slash = rest.indexOf('/');
		return slash >= 0 ? rest.substring(0, slash) : rest;
	}

	/**
	 * The key of the remote of a remote branch, null for other refs.
	 */
	@Nullable
	public RemoteKey getRemote() {
		String remote = getRemoteName();
		return remote != null ? new RemoteKey(remote) : null;
	}

	public boolean isHead() {
		return Constants.HEAD.equals(name);
	}

	public boolean isLocal() {
		return name.startsWith(Constants.R_HEADS);
	}

	public boolean isLocalBranch() {
		return isLocal();
	}

	public boolean isRemote() {
		return name.startsWith(Constants.R_REMOTES);
	}

	public boolean isRemoteBranch() {
		return isRemote();
	}

	/**
	 * A ref of an SVN remote (under refs/svn/); with includeRemotes also any remote branch.
	 */
	public boolean isSvnRef(boolean includeRemotes) {
		return name.startsWith(SVN_REFS) || includeRemotes && isRemote();
	}

	/**
	 * A remote branch; with includeSvn also a ref of an SVN remote.
	 */
	public boolean isRemote(boolean includeSvn) {
		return isRemote() || includeSvn && name.startsWith(SVN_REFS);
	}

	public boolean isRemoteBranch(boolean includeSvn) {
		return isRemote(includeSvn);
	}

	/**
	 * A local branch; with includeHead also HEAD.
	 */
	public boolean isLocal(boolean includeHead) {
		return isLocal() || includeHead && isHead();
	}

	/**
	 * The key of the remote; for a remote branch the same as getRemote().
	 */
	@Nullable
	public RemoteKey getCommit() {
		return getRemote();
	}

	/**
	 * A ref that points into a remote (includeSvn: also an SVN remote).
	 */
	public boolean hasTarget(boolean includeSvn) {
		return isRemote(includeSvn);
	}

	@Nullable
	public RemoteKey getTargetCommit() {
		return getRemote();
	}

	/**
	 * A branch, so one that can track or be tracked.
	 */
	public boolean hasTracking() {
		return isBranch();
	}

	/**
	 * A remote-tracking branch (includeSvn: also a ref of an SVN remote).
	 */
	public boolean hasTracking(boolean includeSvn) {
		return isRemote(includeSvn);
	}

	public boolean isOnRemote(boolean includeSvn) {
		return isRemote(includeSvn);
	}

	public boolean matches(boolean includeSvn) {
		return isRemote(includeSvn);
	}

	/**
	 * A remote's HEAD, e.g. refs/remotes/origin/HEAD, which branch lists leave out.
	 */
	public boolean isHidden() {
		return isRemote() && Constants.HEAD.equals(getBranchName());
	}

	/**
	 * HEAD stands for the current branch (see CURRENT); a branch read from its repository knows whether it is checked out.
	 */
	public boolean isCurrent() {
		return isHead() || current;
	}

	/**
	 * HEAD as a branch: a detached head has no branch of its own.
	 */
	public boolean isDetached() {
		return isHead();
	}

	/** Whether HEAD contains the branch's commit, so deleting it loses none (known for a branch read from its repository). */
	public boolean isSafeToDelete() {
		return merged;
	}

	public boolean isTag() {
		return name.startsWith(Constants.R_TAGS);
	}

	public boolean isBranch() {
		return isLocal() || isRemote();
	}

	public boolean isOther() {
		return !isHead() && !isBranch() && !isTag();
	}

	public boolean isValid() {
		return isHead() || Repository.isValidRefName(name);
	}

	@Override
	public int compareTo(@NotNull Branch o) {
		return name.compareTo(o.name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Branch && name.equals(((Branch) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
