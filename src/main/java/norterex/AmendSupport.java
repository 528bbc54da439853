package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Shell;

/** Whether the last commit may be amended, and the confirmation when it has already been pushed. */
public final class AmendSupport {
	private final String disabledReason;
	private final boolean pushed;

	public AmendSupport(String disabledReason, boolean pushed) {
		this.disabledReason = disabledReason;
		this.pushed = pushed;
	}

	/** No HEAD commit or a merge in progress disable amending. */
	public static AmendSupport of(Repository repository) throws IOException {
		ObjectId head = repository.resolve(Constants.HEAD);
		if (head == null) {
			return new AmendSupport("There is no commit yet that could be amended.", false);
		}
		if (repository.getRepositoryState() == RepositoryState.MERGING || repository.getRepositoryState() == RepositoryState.MERGING_RESOLVED) {
			return new AmendSupport("A merge commit is in progress.", false);
		}
		String branch = repository.getBranch();
		String upstream = new BranchConfig(repository.getConfig(), branch).getRemoteTrackingBranch();
		ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
		try (RevWalk walk = new RevWalk(repository)) {
			return new AmendSupport(null, upstreamId != null && walk.isMergedInto(walk.parseCommit(head), walk.parseCommit(upstreamId)));
		}
	}

	/** Null when amending is possible. */
	public String getDisabledReason() {
		return disabledReason;
	}

	/** Runs the commit at once, or after the user confirms amending a pushed commit. */
	public void confirm(Shell shell, EdtContext context, Runnable commit) {
		if (!pushed) {
			commit.run();
			return;
		}
		new WarningDialog(shell, "Do you really want to amend the last commit?", "The last commit has already been pushed. Amending it rewrites history that others may already have.", "Amend", true, null, context).show(new AbstractCallback() {
			@Override
			protected void onConfirm() {
				commit.run();
			}
		});
	}
}
