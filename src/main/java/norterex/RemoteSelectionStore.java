/*
 * Reads and applies the fast-forward settings of a repository session. load turns each stored
 * value into a RemoteKey and returns null when there are none. apply does not read that setting:
 * for the remote named by the event, it moves each qualifying local branch to its tracking commit.
 * It changes a branch only when the move is a fast-forward, and it logs each attempt to the
 * listener.
 */
package norterex;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes whose tracking branches are fast-forwarded after a fetch, stored in the repository
 * config as norterex.fastForwardRemote (one value per remote).
 */
public final class RemoteSelectionStore {
	private static final String SECTION = "norterex";
	private static final String KEY = "fastForwardRemote";

	private final GraphRequest session;

	public RemoteSelectionStore(@NotNull GraphRequest session) {
		this.session = session;
	}

	/** The selection, or null if none is stored. */
	@Nullable
	public RemoteSelection load() {
		String[] names = session.getConfig().getStringList(SECTION, null, KEY);
		if (names.length == 0) {
			return null;
		}
		// LinkedHashSet keeps config order and drops repeats, so values origin, upstream, origin
		// yield two keys.
		Set<RemoteKey> keys = new LinkedHashSet<>();
		for (String name : names) {
			keys.add(new RemoteKey(name));
		}
		return new RemoteSelection(keys);
	}

	/** Fast-forwards each local branch that is not checked out and tracks a branch of remote. */
	public static void apply(@NotNull ChangeEvent remote, @NotNull GraphRequest session, @NotNull CommandOutputListener listener) throws OperationException {
		Repository repo = session.getRepository().getJGitRepository();
		try (RevWalk walk = new RevWalk(repo)) {
			// Full ref name of HEAD, such as refs/heads/main, compared below so the checked-out
			// branch is never moved.
			String current = repo.getFullBranch();
			for (Ref ref : repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
				BranchConfig config = new BranchConfig(repo.getConfig(), Repository.shortenRefName(ref.getName()));
				String tracking = config.getRemoteTrackingBranch();
				// Null when the branch tracks nothing, tracks another remote, or its tracking ref
				// is absent locally.
				Ref upstream = tracking != null && remote.getRemoteName().equals(config.getRemote()) ? repo.exactRef(tracking) : null;
				// Skips when the branch is already at the upstream commit, or when its commit is
				// not an ancestor of upstream, because local-only commits make the move not a
				// fast-forward.
				if (upstream == null || ref.getName().equals(current) || upstream.getObjectId().equals(ref.getObjectId())
						|| !walk.isMergedInto(walk.parseCommit(ref.getObjectId()), walk.parseCommit(upstream.getObjectId()))) {
					continue;
				}
				RefUpdate update = repo.updateRef(ref.getName());
				// If the branch moved since it was read, the update fails instead of overwriting,
				// and that result is only logged.
				update.setExpectedOldObjectId(ref.getObjectId());
				update.setNewObjectId(upstream.getObjectId());
				update.setRefLogMessage("fast-forward after background fetch", false);
				RefUpdate.Result result = update.update(walk);
				listener.logMessage("Fast-forward " + ref.getName() + " to " + ObjectId.toString(upstream.getObjectId()) + ": " + result);
				// isMergedInto leaves flags on the walk, so the walk is cleared before the next
				// branch's check.
				walk.reset();
			}
		} catch (IOException e) {
			// Branches already updated before the failure stay updated.
			throw new OperationException(e);
		}
	}
}
