package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.RefRename;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git steps of a rebase (GraphRequest's external rebaser, committer, merger, reset, status,
 * ...): the git executable where git does the work, JGit for refs and the index.
 */
public final class RebaseSteps extends RepositoryCommand {
	private final JGitRepository repo;

	public RebaseSteps(@NotNull ContentKey key, @NotNull GitRunner runner, @NotNull JGitRepository repo) {
		super(key, runner);
		this.repo = repo;
	}

	/** git rebase --onto to upstream [from]; upstream null means to itself. */
	public void rebase(@Nullable CommitRef from, @Nullable Commit upstream, @NotNull CommitRef to, boolean preserveMerges, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		List args = new ArrayList();
		if (preserveMerges) {
			args.add("--rebase-merges");
		}
		args.add("--onto");
		args.add(to.getRevision());
		args.add(upstream != null ? upstream.getId() : to.getRevision());
		if (from != null) {
			args.add(from.getRevision());
		}
		execute("rebase", args, listener, new ProgressOptions(progress, "Rebasing: "));
	}

	public void continueRebase(@NotNull CommandOutputListener listener) {
		execute("rebase", Arrays.asList("--continue"), listener);
	}

	public void skipRebase(@NotNull CommandOutputListener listener) {
		execute("rebase", Arrays.asList("--skip"), listener);
	}

	public void abortRebase(@NotNull CommandOutputListener listener) {
		execute("rebase", Arrays.asList("--abort"), listener);
	}

	/** Points ref at the commit; a null message writes no reflog message. */
	public void updateRef(@NotNull Branch ref, @NotNull Commit commit, @Nullable String message, @NotNull CommandOutputListener listener) throws OperationException {
		listener.logMessage("update-ref " + ref.getFullName() + " " + commit.getId());
		try {
			RefUpdate update = repo.getJGitRepository().updateRef(ref.getFullName());
			update.setNewObjectId(ObjectIds.toObjectId(commit));
			update.setForceUpdate(true);
			if (message != null) {
				update.setRefLogMessage(message, false);
			}
			check(ref, update.update());
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Makes ref a symbolic ref to target (HEAD to a branch). */
	public void updateRef(@NotNull Branch ref, @NotNull Branch target, @Nullable String message, @NotNull CommandOutputListener listener) throws OperationException {
		listener.logMessage("symbolic-ref " + ref.getFullName() + " " + target.getFullName());
		try {
			RefUpdate update = repo.getJGitRepository().updateRef(ref.getFullName());
			if (message != null) {
				update.setRefLogMessage(message, false);
			}
			check(ref, update.link(target.getFullName()));
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	private static void check(Branch ref, RefUpdate.Result result) throws OperationException {
		switch (result) {
			case NEW: case FORCED: case FAST_FORWARD: case NO_CHANGE:
				return;
			default:
				throw new OperationException("Could not update " + ref.getFullName() + ": " + result);
		}
	}

	/** Refreshes the index stat data (git update-index --refresh). */
	public void write(boolean quiet) throws OperationException {
		execute("update-index", quiet ? Arrays.asList("-q", "--refresh") : Arrays.asList("--refresh"), CommandOutputListener.NONE, (CancelCheck) null);
	}

	/** The forced index refresh of a local refresh: the same update-index --refresh. */
	public void setEnabled(boolean quiet) throws OperationException {
		write(quiet);
	}

	public void reset(boolean quiet, @NotNull CommandOutputListener listener, @NotNull CommitRef rev, @NotNull RefUpdateMode mode, @NotNull Progress progress) {
		List args = new ArrayList();
		if (quiet) {
			args.add("-q");
		}
		args.add(mode.getOption());
		args.add(rev.getRevision());
		execute("reset", args, listener, new ProgressOptions(progress, "Resetting: "));
	}

	/** Drops the merge state a stopped step left (MERGE_HEAD, MERGE_MSG, CHERRY_PICK_HEAD). */
	public void reset(@NotNull CommandOutputListener listener) throws OperationException {
		listener.logMessage("Clearing merge state");
		try {
			Repository jgit = repo.getJGitRepository();
			jgit.writeMergeHeads(null);
			jgit.writeMergeCommitMsg(null);
			jgit.writeCherryPickHead(null);
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Commits the index with the message and author of commit. */
	public void commit(@NotNull Commit commit, boolean reuseMessage, boolean noVerify, @NotNull CommandOutputListener listener) throws OperationException {
		List args = new ArrayList();
		if (noVerify) {
			args.add("--no-verify");
		}
		args.add(reuseMessage ? "-C" : "-c");
		args.add(commit.getId());
		if (execute("commit", args, listener, (CancelCheck) null) != 0) {
			throw new OperationException("Committing " + commit.getId() + " failed.");
		}
	}

	/** git merge-recursive commit^ -- head commit: 0 clean, 1 conflicts, 2 failure. */
	public int merge(@NotNull Commit commit, @NotNull Commit head, @NotNull CommandOutputListener listener) throws OperationException {
		return execute("merge-recursive", Arrays.asList(commit.getId() + "^", "--", head.getId(), commit.getId()), listener, (CancelCheck) null);
	}

	/** Copies notes of rewritten commits; rewritten holds "old new" lines. */
	public void apply(@NotNull String type, @NotNull InputStream rewritten, @NotNull CommandOutputListener listener) throws OperationException {
		ListenerCommandSpec output = new ListenerCommandSpec(listener);
		int status = execute("notes", Arrays.asList("copy", "--for-rewrite=" + type), new CommandSpec() {
			public OutputStream getStdout() {
				return output.getStdout();
			}

			public OutputStream getStderr() {
				return output.getStderr();
			}

			public InputStream getStdin() {
				return rewritten;
			}
		}, null, listener);
		if (status != 0) {
			throw new OperationException("Copying notes failed.");
		}
	}

	/** DIRTY: the index differs from HEAD. */
	public boolean hasFlag(@NotNull RepoStateFlag flag) throws OperationException {
		return execute("diff-index", Arrays.asList("--cached", "--quiet", "--ignore-submodules", "HEAD", "--"), CommandOutputListener.NONE, (CancelCheck) null) != 0;
	}

	public boolean isClean(@NotNull RepoStateFlag flag) throws OperationException {
		return !hasFlag(flag);
	}

	/** Whether the work tree matches the index (tracked files; submodules unless ignored). */
	public boolean isClean(boolean ignoreSubmodules, boolean refresh) throws OperationException {
		if (refresh) {
			write(true);
		}
		List args = new ArrayList(Arrays.asList("--quiet", "--"));
		if (ignoreSubmodules) {
			args.add(0, "--ignore-submodules");
		}
		return execute("diff-files", args, CommandOutputListener.NONE, (CancelCheck) null) == 0;
	}

	/** The paths with conflict stages in the index, each once. */
	@NotNull
	public List getUnmerged(boolean reload) throws OperationException {
		List paths = new ArrayList();
		try {
			DirCache index = repo.getJGitRepository().readDirCache();
			for (int i = 0; i < index.getEntryCount(); i++) {
				String path = index.getEntry(i).getPathString();
				if (index.getEntry(i).getStage() != 0 && !paths.contains(path)) {
					paths.add(path);
				}
			}
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
		return paths;
	}

	/** Logs what git status says of the work tree, with untracked and ignored files if asked. */
	public void dumpState(boolean untracked, boolean ignored) throws OperationException {
		execute("status", Arrays.asList("--porcelain", untracked ? "-uall" : "-uno", ignored ? "--ignored" : "--ignored=no"), CommandOutputListener.DEFAULT, (CancelCheck) null);
	}

	/** DIRTY: the index of a submodule, at any depth, differs from its HEAD. */
	public boolean hasFlagInDescendants(@NotNull RepoStateFlag flag) throws OperationException {
		return execute("submodule", Arrays.asList("--quiet", "foreach", "--recursive", "git diff-index --cached --quiet --ignore-submodules HEAD --"), CommandOutputListener.NONE, (CancelCheck) null) != 0;
	}

	/** Fetches from the remote the change concerns. */
	public void dispatch(@NotNull ChangeEvent event, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		execute("fetch", Arrays.asList("--progress", event.getRemoteName()), listener, new ProgressOptions(progress, "Fetching: "));
	}

	/** git pull [--force] [--rebase] [--autostash] [remote] ref. */
	public void pull(@NotNull CommitRef ref, @Nullable String remote, boolean force, boolean rebase, boolean autoStash, @NotNull CommandOutputListener listener, @Nullable Progress progress) {
		List args = new ArrayList(Arrays.asList("--progress"));
		if (force) {
			args.add("--force");
		}
		args.add(rebase ? "--rebase" : "--no-rebase");
		args.add(autoStash ? "--autostash" : "--no-autostash");
		if (remote != null) {
			args.add(remote);
		}
		args.add(ref.getRevision());
		execute("pull", args, listener, progress != null ? new ProgressOptions(progress, "Pulling: ") : null);
	}

	/** Writes the file as HEAD had it at the time of version (from the reflog), or as in HEAD; force also overwrites local changes. */
	public void open(@NotNull String path, boolean quiet, boolean ours, boolean force, boolean merge, boolean overlay, @Nullable FileRef version, @NotNull CommandOutputListener listener, @Nullable Progress progress) {
		List args = new ArrayList();
		if (quiet) {
			args.add("--quiet");
		}
		if (force) {
			args.add("--force");
		}
		args.add(version != null ? "HEAD@{" + version.getDate().getTime() / 1000 + "}" : "HEAD");
		args.add("--");
		args.add(path);
		execute("checkout", args, listener, progress != null ? new ProgressOptions(progress, "Checking out: ") : null);
	}

	/** Creates the branch at start (or HEAD), resetting an existing one if amendIfExists; checks it out if asked. */
	public void write(@NotNull CommitRef name, boolean checkout, boolean amendIfExists, boolean track, boolean report, @Nullable String start, @NotNull CommandOutputListener listener) throws OperationException {
		List args = new ArrayList();
		if (!track) {
			args.add("--no-track");
		}
		if (checkout) {
			args.add(amendIfExists ? "-B" : "-b");
		} else if (amendIfExists) {
			args.add("--force");
		}
		args.add(Branch.of(name));
		if (start != null) {
			args.add(start);
		}
		execute(checkout ? "checkout" : "branch", args, listener);
		if (report) {
			listener.logMessage("Created " + name.getRevision());
		}
	}

	public void writeDefault(@NotNull CommitRef name, @NotNull CommandOutputListener listener) throws OperationException {
		write(name, false, false, true, false, null, listener);
	}

	/** Deletes the ref, only if it still points at version when given; noDeref deletes a symbolic ref itself. */
	public void remove(@NotNull Branch ref, @Nullable CommitRef version, boolean noDeref, @NotNull CommandOutputListener listener) {
		List args = new ArrayList(Arrays.asList("-d"));
		if (noDeref) {
			args.add("--no-deref");
		}
		args.add(ref.getFullName());
		if (version != null) {
			args.add(version.getRevision());
		}
		execute("update-ref", args, listener);
	}

	/** Renames the branch (a remote-tracking one if remote) to newName. */
	public void move(@NotNull String oldName, @NotNull CommitRef oldBranch, boolean remote, boolean force, @NotNull String newName, @NotNull CommandOutputListener listener) throws OperationException {
		String target = (remote ? Constants.R_REMOTES : Constants.R_HEADS) + newName;
		listener.logMessage("Renaming " + oldName + " to " + target);
		try {
			RefRename rename = repo.getJGitRepository().renameRef(oldBranch.getRevision(), target);
			RefUpdate.Result result = rename.rename();
			if (result != RefUpdate.Result.RENAMED) {
				throw new OperationException("Could not rename " + oldName + ": " + result);
			}
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	@SneakyThrows(OperationException.class)
	public void moveTo(@NotNull Branch ref, @NotNull Commit commit, @Nullable String message, @NotNull CommandOutputListener listener) {
		updateRef(ref, commit, message, listener);
	}

	@SneakyThrows(OperationException.class)
	public void rename(@NotNull Branch ref, @NotNull Branch target, @Nullable String message, @NotNull CommandOutputListener listener) {
		updateRef(ref, target, message, listener);
	}

	/** git remote set-url [--push] name url. */
	public void setRemoteUrl(@NotNull String remote, @NotNull UrlBuilder url, boolean push, @NotNull CommandOutputListener listener) {
		List args = new ArrayList(Arrays.asList("set-url"));
		if (push) {
			args.add("--push");
		}
		args.add(remote);
		args.add(url.toString());
		execute("remote", args, listener);
	}

	/** Points the svn-remote of svnRepo at url. */
	public void setUrl(@NotNull SvnRepo svnRepo, @NotNull UrlBuilder url, @NotNull CommandOutputListener listener) throws OperationException {
		StoredConfig config = repo.getJGitRepository().getConfig();
		try {
			config.load();
			for (String name : config.getSubsections("svn-remote")) {
				if (svnRepo.toString().equals(config.getString("svn-remote", name, "url"))) {
					listener.logMessage("config svn-remote." + name + ".url " + url);
					config.setString("svn-remote", name, "url", SvnUrls.convert(url).toString());
				}
			}
			config.save();
		}
		catch (IOException | ConfigInvalidException e) {
			throw new OperationException(e);
		}
		catch (CommandException e) {
			throw GitExceptions.wrap(e);
		}
	}

	/** Brings HEAD onto the fetched SVN revisions: rebases it onto the ref its svn-remote fetches into (local: without fetching). */
	public void update(boolean local, boolean quiet, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		List args = new ArrayList();
		if (quiet) {
			args.add("--quiet");
		}
		StoredConfig config = repo.getJGitRepository().getConfig();
		for (String name : config.getSubsections("svn-remote")) {
			String fetch = config.getString("svn-remote", name, "fetch");
			args.add(fetch.substring(fetch.indexOf(':') + 1));
		}
		progress.setMessage("Updating from SVN");
		if (!local) {
			execute("svn", Arrays.asList("fetch"), listener);
		}
		execute("rebase", args, listener);
	}

	/** git add [--all] [--force] of the paths, in batches. */
	public void stage(@NotNull List<RepoPath> paths, boolean all, boolean force, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		List options = new ArrayList();
		if (all) {
			options.add("--all");
		}
		if (force) {
			options.add("--force");
		}
		runBatched("add", toRepositoryFiles(paths), options, listener, progress);
	}

	/** Commits just the paths with the message. */
	public void commit(@NotNull List<RepoPath> paths, @NotNull String message, boolean amend, boolean signOff, boolean noVerify, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		List args = new ArrayList(Arrays.asList("--file=-"));
		if (amend) {
			args.add("--amend");
		}
		if (signOff) {
			args.add("--signoff");
		}
		if (noVerify) {
			args.add("--no-verify");
		}
		args.add("--");
		args.addAll(toRelativePaths(toRepositoryFiles(paths)));
		progress.setMessage("Committing");
		execute("commit", args, listener, false, message, null, null);
	}
}
