/*
 * Opens the repository behind a file cache when a refresh session is acquired, and returns a
 * handle whose source resolves repository paths to files under the cache directory and reports
 * HEAD only when the filter accepts it. Closing the handle gives the repository back to the entry
 * source, so a handle must be closed once its session ends. Each getHead call reads HEAD again and
 * runs the filter again.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refresh sessions of a local file cache: files come from the cache's directory, the HEAD commit
 * from its repository when the filter keeps it.
 */
final class LocalRefresher implements EntryRefresher {
	private final EntrySource source;
	private final EntryFilter filter;

	LocalRefresher(@NotNull EntrySource source, @NotNull EntryFilter filter) {
		this.source = source;
		this.filter = filter;
	}

	/** key is the cache or one of its entries. */
	@NotNull
	@Override
	public RefreshHandle acquire(@NotNull Object key) {
		// The key must be a FileCacheBase or an EntryBase; any other type fails the cast.
		final File root = (key instanceof FileCacheBase ? (FileCacheBase) key : ((EntryBase) key).getFileCache()).getPath();
		// The cast requires the source to open a JGitRepository for a local cache directory.
		final JGitRepository repository = (JGitRepository) source.open(root);
		final RefreshSource refreshSource = new RefreshSource() {
			@Override
			public File getFile(RepoPath path) {
				// The root path is the cache directory itself; any other path is resolved relative
				// to it.
				return path.isRoot() ? root : new File(root, path.getPath());
			}

			@Nullable
			@Override
			public Commit getHead() {
				return acceptedHead(repository);
			}
		};
		return new RefreshHandle() {
			@Override
			public RefreshSource getSource() {
				return refreshSource;
			}

			@Override
			public void close() {
				source.close(repository);
			}
		};
	}

	@Nullable
	private Commit acceptedHead(JGitRepository repository) {
		final Commit head = repository.getHead();
		if (head == null) {
			return null;
		}
		try {
			// The commit is looked up only to supply the parents and commit time that the filter's
			// CommitEntry needs.
			final RevCommit commit = JGitRepository.lookupCommit(repository.getJGitRepository(), ObjectIds.toObjectId(head));
			final List<Commit> parents = new ArrayList<>();
			for (RevCommit parent : commit.getParents()) {
				parents.add(ObjectIds.toCommit(parent));
			}
			// Returns the original head object, not the looked-up commit, when the filter accepts
			// it.
			return filter.accept(new CommitEntry(head, parents, commit.getCommitTime()), repository) ? head : null;
		} catch (java.io.IOException | CancelledException e) {
			// An I/O failure or a cancelled lookup is reported the same way as having no head.
			return null;
		}
	}
}
