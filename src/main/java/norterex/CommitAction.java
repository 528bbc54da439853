/*
 * Commits the index of the selected repository's root: perform opens it with JGit, stops if
 * nothing is staged, prompts for a message, commits it and reports the new commit to the commit
 * list. It then schedules and flushes a refresh of the root, after a commit or after a failure.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/** Local > Commit: commits the staged changes with a message the user enters. */
final class CommitAction extends ActionBase {
	private final RepositoryModel repository;
	private final CommitListProvider commits;

	CommitAction(@NotNull RepositoryModel repository, @NotNull CommitListProvider commits) {
		super("Commit");
		this.repository = repository;
		this.commits = commits;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded() && !repository.isReadOnly();
	}

	@Override
	protected void perform() {
		File root = WindowSelection.of(repository).getRoot();
		try (Git git = Git.open(root)) {
			Status status = git.status().call();
			// Only added, changed and removed index entries count as staged; a tree with just
			// unstaged or untracked changes gets this message.
			if (status.getAdded().isEmpty() && status.getChanged().isEmpty() && status.getRemoved().isEmpty()) {
				Dialogs.showMessage(getText(), "There are no staged changes to commit.", null, false, null);
				return;
			}
			String message = LogActions.prompt(getText(), "Commit message:", "", true);
			// A cancelled prompt (null) or a blank message returns without committing or
			// refreshing.
			if (message == null || message.trim().isEmpty()) {
				return;
			}
			RevCommit commit = git.commit().setMessage(message.trim()).call();
			commits.commitAdded(root, new Commit(commit));
		}
		catch (java.io.IOException | GitAPIException ex) {
			Dialogs.showError(getText(), "The commit has failed.", ex.getMessage(), false, null);
		}
		RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
		RepositoryRefresh.flush();
	}
}
