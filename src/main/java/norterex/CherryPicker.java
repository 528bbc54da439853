/*
 * Rewrites the first-parent history of the current branch through the git executable, using JGit
 * only to read commits and refs and to move other branches. The order of calls is start, then the
 * pick, squash and amendAuthor calls that rebuild commits on the detached HEAD, then finish, or
 * rollback after a failure. The fields branch, origHead, root, lastPicked and started are set by
 * start or by the picks and read by the later steps. Each rewritten commit's old id is recorded
 * against its new one in moved, and flush uses that map to move any other local branch that
 * pointed at an old commit.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites the first-parent history of the current branch with the git executable: start detaches
 * HEAD at the parent of the oldest rewritten commit, the picks re-create commits on it, finish
 * moves the branch to the result and rollback returns to the untouched branch.
 */
public final class CherryPicker extends GitCommand implements CherryPickContext, RewriteBackend {
	private final Repository git;
	private final CommandOutputListener listener;
	private final GraphRequest request;
	@Nullable
	private String branch;
	/**
	 * HEAD before start detached it; rollback returns here when no branch was checked out.
	 */
	private Commit origHead;
	/**
	 * Oldest commit of the rewritten range; the message-taking pick and createBranch re-pick this
	 * commit.
	 */
	private Commit root;
	/**
	 * Sha of the most recent cherry-pick; rewriteRefs falls back to it when it gets no sha.
	 */
	private String lastPicked;
	/**
	 * Set just before the detaching checkout, so a rollback after that point knows there is
	 * something to undo.
	 */
	private boolean started;
	/**
	 * Old commit sha to new commit sha, in the order commits were rewritten; flush empties it.
	 */
	private final Map<String, String> moved = new LinkedHashMap<>();

	public CherryPicker(@NotNull GraphRequest request, @NotNull CommandOutputListener listener) {
		super(request.getDirectory(), request.getExecutor());
		this.request = request;
		this.git = request.getRepository().getJGitRepository();
		this.listener = listener;
	}

	/**
	 * Returns the first-parent commits from the oldest of roots up to HEAD, oldest first, and
	 * detaches HEAD at that commit's parent.
	 */
	@NotNull
	public List<Commit> start(@NotNull Collection roots) throws OperationException {
		RebaseSteps status = request.getStatus();
		if (!status.isClean(true, true) || !status.isClean(RepoStateFlag.DIRTY)) {
			throw new OperationException("Your working tree has local changes. Please commit or stash them first.");
		}
		List<Commit> chain = new ArrayList<>();
		try (RevWalk walk = new RevWalk(git)) {
			branch = git.getFullBranch() != null && git.getFullBranch().startsWith(Constants.R_HEADS) ? git.getFullBranch() : null;
			ObjectId head = git.resolve(Constants.HEAD);
			origHead = ObjectIds.toCommit(head);
			int found = 0;
			// The next commit is parsed only while roots are still missing, so the walk stops on
			// the commit that completes the set without reading its parent. Example: HEAD C3 with
			// parent C2 and grandparent C1, roots {C2}: the chain becomes C3, C2, found reaches 1
			// and the loop ends.
			for (RevCommit commit = walk.parseCommit(head); found < roots.size(); commit = found < roots.size() ? walk.parseCommit(commit.getParent(0)) : commit) {
				// This test runs before the commit is added, so a merge anywhere in the range ends
				// the walk, including when the oldest root is itself a merge.
				if (commit.getParentCount() > 1) {
					throw new OperationException("Merge commits (or commits below) can't be modified.");
				}
				chain.add(ObjectIds.toCommit(commit));
				if (roots.contains(chain.get(chain.size() - 1))) {
					found++;
				}
				// Reaching a commit with no parents while roots are still missing means some root
				// is not on the first-parent line of HEAD.
				if (found < roots.size() && commit.getParentCount() == 0) {
					throw new OperationException("The commits to modify are not part of the current branch.");
				}
			}
			// Oldest first, so in the example the chain is [C2, C3] and root is C2.
			Collections.reverse(chain);
			root = chain.get(0);
			RevCommit first = walk.parseCommit(ObjectIds.toObjectId(root));
			// A root commit in the range completes the set and so passes the loop's own parentless
			// test; it is caught here instead.
			if (first.getParentCount() == 0) {
				throw new OperationException("The root commit can't be modified.");
			}
			started = true;
			// Detaching at the root's parent (C1 in the example) gives the picks a base on which
			// to re-create C2 and C3.
			execute("checkout", Arrays.asList("--quiet", "--detach", first.getParent(0).getName()), listener);
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
		return chain;
	}

	@Override
	@NotNull
	public Commit createBranch(@NotNull String authorName, @NotNull String authorEmail) throws OperationException {
		// Re-creates the oldest commit as a real commit, then replaces its author and keeps its
		// date.
		pick(root, true);
		return amendAuthor(authorName, authorEmail, null);
	}

	/** Gives HEAD the author and, if given, the author date. */
	@NotNull
	public Commit amendAuthor(@NotNull String authorName, @NotNull String authorEmail, @Nullable java.util.Date date) throws OperationException {
		List<String> args = new ArrayList<>(Arrays.asList("--quiet", "--amend", "--allow-empty", "--no-edit", "--no-verify", "--author=" + authorName + " <" + authorEmail + ">"));
		if (date != null) {
			// Git takes the date as seconds since the epoch; 1500 ms becomes "@1".
			args.add("--date=@" + date.getTime() / 1000);
		}
		execute("commit", args, listener);
		return head();
	}

	/** Re-creates the rewritten commit with message; unchanged when it equals previous. */
	@NotNull
	public Commit pick(@NotNull String message, @Nullable String previous) throws OperationException {
		// A null message skips the amend, so an unchanged message keeps the picked commit as it
		// is.
		rewriteCommitWith(root.getName(), message.equals(previous) ? null : message, listener);
		return head();
	}

	@Override
	@NotNull
	public Commit cherryPick(@NotNull Commit commit, boolean commitResult) throws OperationException {
		return pick(commit, commitResult);
	}

	@NotNull
	public Commit pick(@NotNull Commit commit, boolean commitResult) throws OperationException {
		rewriteCommit(commit.getName(), commitResult, listener);
		return head();
	}

	/** Applies commit's changes to HEAD and amends HEAD with them, keeping HEAD's message. */
	@NotNull
	public Commit squash(@NotNull Commit commit) throws OperationException {
		// With no commit, the cherry-pick only stages the changes; the amend then folds them into
		// HEAD under HEAD's message.
		rewriteCommit(commit.getName(), false, listener);
		execute("commit", Arrays.asList("--quiet", "--amend", "--allow-empty", "--no-edit", "--no-verify"), listener);
		return head();
	}

	@Override
	public void rewriteCommit(@NotNull String sha, boolean commit, @NotNull CommandOutputListener listener) throws OperationException {
		// Both flags make a pick that adds no changes still produce a commit, so every old commit
		// keeps a counterpart.
		List<String> args = new ArrayList<>(Arrays.asList("--allow-empty", "--keep-redundant-commits"));
		if (!commit) {
			args.add("--no-commit");
		}
		args.add(sha);
		execute("cherry-pick", args, listener);
		lastPicked = sha;
	}

	@Override
	public void rewriteCommitWith(@NotNull String sha, @Nullable String message, @NotNull CommandOutputListener listener) throws OperationException {
		rewriteCommit(sha, true, listener);
		if (message != null) {
			execute("commit", Arrays.asList("--quiet", "--amend", "--allow-empty", "--no-verify", "-m", message), listener);
		}
	}

	@Override
	public void rewriteRefs(boolean local, boolean lastCommit, @Nullable String sha, @NotNull CommandOutputListener listener) throws OperationException {
		String old = sha != null ? sha : lastPicked;
		if (old != null) {
			// HEAD is read after the pick, so it maps the old commit to the commit just made.
			moved.put(old, head().getName());
		}
	}

	/** Moves the other local branches that pointed at rewritten commits. */
	@Override
	public void flush(@NotNull CommandOutputListener listener) throws OperationException {
		try {
			for (Ref ref : git.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
				String target = ref.getObjectId() != null ? moved.get(ref.getObjectId().getName()) : null;
				// The current branch is left out here because finish moves it with checkout -B.
				if (target != null && !ref.getName().equals(branch)) {
					listener.logMessage("update-ref " + ref.getName() + " " + target);
					RefUpdate update = git.updateRef(ref.getName());
					update.setNewObjectId(ObjectId.fromString(target));
					// Forced, since the new target is not a descendant of the old one.
					update.setForceUpdate(true);
					update.update();
				}
			}
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
		moved.clear();
	}

	@NotNull
	public Commit head() throws OperationException {
		try {
			return ObjectIds.toCommit(git.resolve(Constants.HEAD));
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Points the branch at the rewritten HEAD and checks it out again. */
	public void finish() {
		if (branch != null) {
			// Checkout -B resets the branch to the rewritten HEAD and attaches HEAD to it. With no
			// branch, HEAD stays detached at the result.
			execute("checkout", Arrays.asList("--quiet", "-B", Repository.shortenRefName(branch)), listener);
		}
		started = false;
	}

	/** After a failed step: drops the pick in progress and returns to the untouched branch. */
	public void rollback() throws OperationException {
		if (!started) {
			return;
		}
		started = false;
		// The file exists while a cherry-pick has stopped partway; aborting first clears that
		// state so the forced checkout can run.
		if (new File(git.getDirectory(), "CHERRY_PICK_HEAD").exists()) {
			execute("cherry-pick", Collections.singletonList("--abort"), listener, (CancelCheck) null);
		}
		execute("checkout", Arrays.asList("--quiet", "-f", branch != null ? Repository.shortenRefName(branch) : origHead.getName()), listener);
	}
}
