/*
 * Pairs a commit with the repository path whose history is followed from it, and converts between
 * collections of commits and collections of pairs. Pairs are equal only when both commit and path
 * match, so one commit with two paths gives two distinct pairs.
 */
package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A commit together with the path whose history is followed from it (the root for the whole
 * tree).
 */
public final class CommitRefPair {

	@NotNull
	private final Commit commit;
	@NotNull
	private final RepoPath path;

	public CommitRefPair(@NotNull Commit commit, @NotNull RepoPath path) {
		this.commit = commit;
		this.path = path;
	}

	/**
	 * Each commit paired with path.
	 */
	@NotNull
	public static Set<CommitRefPair> of(@NotNull Collection<Commit> commits, @NotNull RepoPath path) {
		// A LinkedHashSet keeps the order of the given commits and drops repeated commits, since
		// every pair here shares the same path.
		Set<CommitRefPair> pairs = new LinkedHashSet<>();
		for (Commit commit : commits) {
			pairs.add(new CommitRefPair(commit, path));
		}
		return pairs;
	}

	@NotNull
	public static Set<Commit> commitsOf(@NotNull Collection<CommitRefPair> pairs) {
		// Pairs of one commit with different paths collapse into a single commit, kept at the
		// position of its first pair.
		Set<Commit> commits = new LinkedHashSet<>();
		for (CommitRefPair pair : pairs) {
			commits.add(pair.commit);
		}
		return commits;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@NotNull
	public RepoPath getRepoPath() {
		return path;
	}

	@NotNull
	public RepoPath getRef() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CommitRefPair && commit.equals(((CommitRefPair) o).commit) && path.equals(((CommitRefPair) o).path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commit, path);
	}

	@Override
	public String toString() {
		return commit.name() + ":" + path;
	}
}
