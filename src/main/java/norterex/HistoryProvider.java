package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RenameCallback;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/** The commits that changed a file, newest first, following its renames as git log --follow. */
public interface HistoryProvider {
	@NotNull List<Commit> getCommits() throws OperationException;

	/** The file's path in a commit of the history read last, which a later rename may have changed. */
	@NotNull String getPath(@NotNull Commit commit);

	/** The history of the path from HEAD, read on each call. */
	static HistoryProvider of(Repository repository, String path) {
		final Map<Commit, String> paths = new HashMap<>();
		return new HistoryProvider() {
			@Override
			public @NotNull List<Commit> getCommits() throws OperationException {
				List<Commit> commits = new ArrayList<>();
				// The current path, and the old one a rename found in the commit about to be given.
				String[] names = {path, null};
				try (RevWalk walk = new RevWalk(repository)) {
					FollowFilter follow = FollowFilter.create(path, repository.getConfig().get(DiffConfig.KEY));
					follow.setRenameCallback(new RenameCallback() {
						@Override
						public void renamed(DiffEntry entry) {
							names[1] = entry.getOldPath();
						}
					});
					walk.setTreeFilter(follow);
					// Without rewriting the walk filters each commit as it gives it, so the rename is seen at its commit.
					walk.setRewriteParents(false);
					ObjectId head = repository.resolve(Constants.HEAD);
					if (head != null) {
						walk.markStart(walk.parseCommit(head));
					}
					// next() and not the iterator, which reads a commit ahead.
					for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
						commits.add(new Commit(commit));
						paths.put(new Commit(commit), names[0]);
						names[0] = names[1] != null ? names[1] : names[0];
						names[1] = null;
					}
				} catch (IOException ex) {
					throw new OperationException(ex.getMessage(), ex);
				}
				return commits;
			}

			@Override
			public @NotNull String getPath(@NotNull Commit commit) {
				return paths.getOrDefault(commit, path);
			}
		};
	}
}
