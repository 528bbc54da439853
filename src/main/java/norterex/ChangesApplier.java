/*
 * Merges a branch of another local repository into the selected one and reports only failures. It
 * first refuses to run when the target has pending changes. Otherwise a background thread fetches
 * from the source directory and merges the given commit with the chosen fast-forward, squash and
 * commit options.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.transport.RefSpec;

/**
 * Merges a branch's changes from its repository into the selected repository: fetches the commit
 * from the source repository, then merges it by the merge options.
 */
final class ChangesApplier {
	/** Where the changes come from: repository directory and branch. */
	static final class Source {
		final File directory;
		final String branch;

		Source(File directory, String branch) {
			this.directory = directory;
			this.branch = branch;
		}
	}

	private ChangesApplier() {
	}

	static Source createSource(BranchInfo branch) {
		return new Source(branch.getRepositoryDirectory(), branch.getName());
	}

	static void apply(Location location, ObjectId commit, Source source, MergeOptions options, PendingChanges pendingChanges, RepositorySessionFactory factory, ActionContext context) {
		// Merging over uncommitted changes is refused up front; the user is told and no thread is
		// started.
		if (pendingChanges.hasPendingChanges(location.getDirectory())) {
			Notifier.showMessage("Apply Changes", "Please commit or stash the changes of '" + location.getDirectory().getName() + "' first.", null, false, context.getEdtContext());
			return;
		}
		// Runs off the display thread; any message goes back through the context's EDT context.
		new Thread(() -> {
			String result;
			try (Git git = Git.open(location.getDirectory())) {
				// The source directory is used as a file URI remote, so the objects of its branch,
				// including commit, reach this repository before the merge looks them up.
				git.fetch().setRemote(source.directory.toURI().toString()).setRefSpecs(new RefSpec(Constants.R_HEADS + source.branch)).call();
				MergeResult merge = git.merge().include(commit).setFastForward(options.getFastForwardMode()).setSquash(options.isSquash()).setCommit(options.isCommit()).call();
				// result stays null on success. A failed status is reported by its lowercased
				// name, and an exception by its message.
				result = merge.getMergeStatus().isSuccessful() ? null : "Merge " + merge.getMergeStatus().toString().toLowerCase() + ".";
			}
			catch (Exception e) {
				result = e.getMessage();
			}
			if (result != null) {
				Notifier.showMessage("Apply Changes", "Could not apply the changes of " + source.branch + ".", result, false, context.getEdtContext());
			}
		}, "apply-changes").start();
	}
}
