/*
 * Records, when built, the commit the index holds for each submodule whose repository can be
 * opened. After the caller changes the index, update reads the same map again and runs git
 * submodule update for the paths whose commit differs. The snapshot in before is fixed at
 * construction, so the updater must be created before the check-out and update called after it.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the commits the index records for initialized submodules; after a check-out it
 * updates those submodules whose recorded commit has changed.
 */
final class SubmoduleUpdater {
	private final ContentKey root;
	private final Repository worktree;
	private final GitRunner runner;
	private final Map<String, ObjectId> before;

	private SubmoduleUpdater(ContentKey root, Repository worktree, GitRunner runner) throws OperationException {
		this.root = root;
		this.worktree = worktree;
		this.runner = runner;
		// The snapshot is taken here, so the order of construction against the check-out decides
		// what counts as changed.
		this.before = readSubmodules();
	}

	static SubmoduleUpdater create(@NotNull ContentKey root, @NotNull JGitRepository repo, @NotNull Repository worktree, @NotNull GitRunner runner) throws OperationException {
		return new SubmoduleUpdater(root, worktree, runner);
	}

	private Map<String, ObjectId> readSubmodules() throws OperationException {
		Map<String, ObjectId> result = new HashMap<>();
		try (SubmoduleWalk walk = SubmoduleWalk.forIndex(worktree)) {
			while (walk.next()) {
				try (Repository submodule = walk.getRepository()) {
					// A submodule whose repository cannot be opened is left out of both maps, so
					// update never passes it to git.
					if (submodule != null) {
						result.put(walk.getPath(), walk.getObjectId());
					}
				}
			}
		} catch (IOException e) {
			throw new OperationException(e);
		}
		return result;
	}

	public void update(@NotNull CommandOutputListener listener, @Nullable Progress progress) throws OperationException {
		List<String> args = new ArrayList<>();
		args.add("update");
		args.add("--");
		for (Map.Entry<String, ObjectId> entry : readSubmodules().entrySet()) {
			// A path that is new since construction has no entry in before, so equals fails and
			// the path is updated; paths that were removed are ignored.
			if (!entry.getValue().equals(before.get(entry.getKey()))) {
				args.add(entry.getKey());
			}
		}
		// Two arguments means only "update" and "--": no commit changed, so no process is started.
		if (args.size() == 2) {
			return;
		}
		if (progress != null) {
			progress.setMessage("Updating submodules");
		}
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Standard output is discarded; standard error is kept for the exception's details.
		int rc = runner.execute("submodule", root.getDirectory(), new ByteArrayOutputStream(), err, java.io.InputStream.nullInputStream(), false, null, null, listener, args.toArray(new String[0]));
		if (rc != 0) {
			throw new OperationException("Updating submodules failed.", err.toString());
		}
	}
}
