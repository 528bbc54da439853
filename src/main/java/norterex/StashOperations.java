package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/** Drops stashes with JGit, saves and applies them with git; the static methods start them from the window. */
final class StashOperations {
	private final GraphRequest request;

	StashOperations(@NotNull GraphRequest request) {
		this.request = request;
	}

	/**
	 * Applies the stash commit to the working tree (and the index with restoreIndex) with git stash
	 * apply, then drops it if asked. git merges onto the index, so files staged beside the stash stay
	 * staged; without restoreIndex the changes end unstaged, only the files the stash added stay added.
	 */
	void applyStash(Commit commit, boolean restoreIndex, boolean dropStash, CommandOutputListener sink) throws OperationException {
		List<String> args = new ArrayList<>(Arrays.asList("apply", commit.getName()));
		if (restoreIndex) {
			args.add(1, "--index");
		}
		CommandOptions options = new CommandOptions(sink, null);
		int status = new GitCommand(request.getDirectory(), request.getExecutor()).execute("stash", args, OptionsFactory.create(options), CancelCheck.NEVER);
		if (status != 0) {
			// A conflict leaves the files merged with markers; other failures tell git's reason.
			try {
				throw request.getRepository().getJGitRepository().readDirCache().hasUnmergedPaths() ? new OperationException("Applying stashed changes resulted in a conflict") : options.toException("stash", status);
			} catch (IOException ex) {
				throw new OperationException(ex.getMessage(), ex);
			}
		}
		if (dropStash) {
			dropStashes(Arrays.asList(commit), sink);
		}
	}

	/** Drops the stashes with the given commits, the oldest first so the others keep their place. */
	void dropStashes(Collection<Commit> commits, CommandOutputListener sink) throws OperationException {
		Git git = git(sink, "stash", "drop");
		try {
			List<RevCommit> stashes = new ArrayList<>(git.stashList().call());
			for (int i = stashes.size() - 1; i >= 0; i--) {
				if (commits.contains(stashes.get(i))) {
					git.stashDrop().setStashRef(i).call();
				}
			}
		} catch (GitAPIException ex) {
			throw new OperationException(ex.getMessage(), ex);
		}
	}

	/** Stashes the local changes, the untracked files too with includeUntracked; false if there were none. */
	boolean saveStash(String message, boolean includeUntracked, CommandOutputListener sink) throws OperationException {
		List<String> args = new ArrayList<>(Arrays.asList("push", "-m", message));
		if (includeUntracked) {
			args.add(1, "--include-untracked");
		}
		CommandOptions options = new CommandOptions(sink, null);
		try {
			// git makes no stash when there are no local changes, so refs/stash stays as it was.
			ObjectId before = request.getRepository().getJGitRepository().resolve(Constants.R_STASH);
			int status = new GitCommand(request.getDirectory(), request.getExecutor()).execute("stash", args, OptionsFactory.create(options), CancelCheck.NEVER);
			if (status != 0) {
				throw options.toException("stash", status);
			}
			return !Objects.equals(before, request.getRepository().getJGitRepository().resolve(Constants.R_STASH));
		} catch (IOException ex) {
			throw new OperationException(ex.getMessage(), ex);
		}
	}

	private Git git(CommandOutputListener sink, String... command) {
		sink.logCommand(request.getDirectory(), Arrays.asList(command));
		return Git.wrap(request.getRepository().getJGitRepository());
	}

	/**
	 * Asks before running the named action while the repository is merging, rebasing or the like;
	 * true when the repository is in no such state or the user goes on.
	 */
	static boolean confirm(@NotNull RepoNode repoNode, String actionName, @NotNull EdtContext edtContext) {
		RepositoryState state;
		try (Git git = Git.open(repoNode.getDirectory())) {
			state = git.getRepository().getRepositoryState();
		} catch (IOException ex) {
			return true;
		}
		if (state == RepositoryState.SAFE) {
			return true;
		}
		boolean[] answer = {false};
		ConfirmDialog.show(actionName, "Do you want to continue with '" + actionName + "'?",
				"The repository is in state '" + state.getDescription() + "'.", actionName, true, edtContext, new AbstractCallback() {
					@Override
					protected void runOnce() {
						answer[0] = true;
					}
				});
		return answer[0];
	}

	/** Asks how to apply the stash, then applies it in the background. */
	static void apply(Commit commit, RepoNode repoNode, boolean unambiguousStash, StashOptions options, CommandRunner runner, EdtContext edtContext) {
		StashApplyDialog dialog = new StashApplyDialog(unambiguousStash, options, edtContext);
		if (dialog.open() != 2) {
			return;
		}
		runner.execute(new StashApplyOperation(repoNode::getDirectory, commit, dialog.isRestoreIndexSelected(), dialog.isDropAfterApplyingSelected()),
				new TaskTitle(StashLabels.getApplyName()));
	}

	/** Drops the stashes after the user confirmed it. */
	static void drop(List<StashEntry> stashes, RepoNode repoNode, CommandRunner runner, EdtContext edtContext) {
		List<Commit> commits = new ArrayList<>();
		for (StashEntry stash : stashes) {
			commits.add(stash.getCommitId());
		}
		String what = stashes.size() == 1 ? "the stash '" + stashes.get(0).getTitle() + "'" : "the " + stashes.size() + " selected stashes";
		new WarningDialog(StashLabels.getDropName(), "Do you want to drop " + what + "?", "Dropped stashes cannot be restored.",
				StashLabels.getDropName(), true, null, edtContext).show(new AbstractCallback() {
			@Override
			protected void runOnce() {
				runner.execute(new Run(repoNode.getDirectory(), (stashOps, sink) -> {
					stashOps.dropStashes(commits, sink);
					return null;
				}), new TaskTitle(StashLabels.getDropName()));
			}
		});
	}

	/** Stashes the local changes of the repository with the message, untracked files as the options say; says so when there are none. */
	static void save(RepoNode repoNode, String message, StashOptions options, CommandRunner runner) {
		runner.execute(new Run(repoNode.getDirectory(), (stashOps, sink) -> stashOps.saveStash(message, options.isAddUntracked(), sink) ? null
				: context -> Dialogs.showMessage(StashText.getSaveName(), "There are no local changes to stash.", null, false, context.getShell())), new TaskTitle("Save Stash"));
	}

	/** A step's result runs on the display thread, null for none. */
	private interface Step {
		EdtAction run(StashOperations stashOps, CommandOutputListener sink) throws OperationException;
	}

	/** Runs a step on a session of the repository, then refreshes the repository. */
	private static final class Run extends RepoOperation {
		private final File root;
		private final Step step;

		Run(File root, Step step) {
			super(() -> root);
			this.root = root;
			this.step = step;
		}

		@Override
		protected EdtAction execute(RepoInfo repoInfo, GraphRequest graphRequest, OutputSink outputSink, CommandListener commandListener, Progress progress, CancelCheck cancelCheck) throws OperationException {
			try {
				return step.run(new StashOperations(graphRequest), outputSink.getSink());
			} finally {
				RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
			}
		}
	}
}
