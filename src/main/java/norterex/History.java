package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The first-parent history of HEAD, loaded as far as a rewrite needs it. getHead always reads the
 * current HEAD, so it follows the rewrite.
 */
public final class History {
	private final Repository git;
	private final Map<Commit, HistoryStep> steps = new HashMap<>();
	private Commit loadedFrom;

	public History(@NotNull Repository git) {
		this.git = git;
	}

	@Nullable
	public Commit getHead() throws OperationException {
		try {
			ObjectId head = git.resolve(Constants.HEAD);
			return head != null ? ObjectIds.toCommit(head) : null;
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Loads the first-parent commits from HEAD until all of commits are seen or the root is reached. */
	public void load(@NotNull Commit... commits) throws OperationException {
		loadedFrom = getHead();
		try (RevWalk walk = new RevWalk(git)) {
			int seen = 0;
			for (RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(loadedFrom)); commit != null && seen < commits.length; ) {
				Commit id = ObjectIds.toCommit(commit);
				steps.put(id, new HistoryStep(id, commit.getParentCount() > 0 ? ObjectIds.toCommit(commit.getParent(0)) : null,
						commit.getParentCount() > 1 ? ObjectIds.toCommit(commit.getParent(1)) : null));
				for (Commit wanted : commits) {
					seen += wanted.equals(id) ? 1 : 0;
				}
				commit = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
			}
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** The loaded commit equal to commit, or null. */
	@Nullable
	public Commit findCommit(@Nullable Commit commit) {
		HistoryStep step = commit != null ? steps.get(commit) : null;
		return step != null ? step.getCommit() : null;
	}

	public boolean contains(@Nullable Commit commit) {
		return commit != null && steps.containsKey(commit);
	}

	@Nullable
	public HistoryStep getStep(@NotNull Commit commit) {
		return steps.get(commit);
	}
}
