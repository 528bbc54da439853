/*
 * Shows no dialog. show computes a PushResult at once and hands it to the consumer. The result's
 * first flag is true when overwriting is allowed or the push is not fast-forward. isFastForward
 * opens a repository session for the entry, reads the branch's upstream from its branch config,
 * and checks whether the upstream tip is an ancestor of the local tip.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Finds out whether pushing the current branch to its upstream overwrites remote commits, i.e.
 * is not fast-forward, and hands the result on.
 */
final class ForcePushDialog {

	private final Branch branch;
	private final boolean allowOverwrite;
	private final BranchEntry entry;
	private final RepositorySessionFactory operations;

	private ForcePushDialog(Branch branch, boolean allowOverwrite, BranchEntry entry, RepositorySessionFactory operations) {
		this.branch = branch;
		this.allowOverwrite = allowOverwrite;
		this.entry = entry;
		this.operations = operations;
	}

	static ForcePushDialog create(@NotNull Branch branch, boolean allowOverwrite, @NotNull BranchEntry entry, @NotNull RepositorySessionFactory operations, GitSettings settings) {
		return new ForcePushDialog(branch, allowOverwrite, entry, operations);
	}

	void show(@NotNull EdtContext context, @NotNull ValueConsumer consumer) {
		// Because || short-circuits, the repository is not opened at all when allowOverwrite is
		// already true.
		consumer.consume(new PushResult(allowOverwrite || !isFastForward(), false, Collections.emptySet(), null, null));
	}

	private boolean isFastForward() {
		final GraphRequest request = operations.open(entry);
		try (RevWalk walk = new RevWalk(request.getRepository().getJGitRepository())) {
			final Repository repository = request.getRepository().getJGitRepository();
			final String upstream = new BranchConfig(repository.getConfig(), branch.getShortName()).getRemoteTrackingBranch();
			final Ref local = repository.exactRef(branch.getFullName());
			final Ref remote = upstream != null ? repository.exactRef(upstream) : null;
			// A missing local ref, no configured upstream or an unresolved upstream ref all count
			// as fast-forward. Otherwise the result is true only when the remote tip is reachable
			// from the local tip; for example, remote at A and local at a descendant of A gives
			// true.
			return local == null || remote == null
				|| walk.isMergedInto(walk.parseCommit(remote.getObjectId()), walk.parseCommit(local.getObjectId()));
		}
		catch (IOException ex) {
			// A read failure is logged and treated as fast-forward, so the result's first flag
			// then follows allowOverwrite alone.
			GitCommand.LOG.warn(ex);
			return true;
		}
		finally {
			// The session is closed in finally, so it is released on success and on failure alike;
			// the walk is already closed by try-with-resources.
			request.close();
		}
	}
}
