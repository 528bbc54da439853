/*
 * Pairs a content key with a repository path to serve as a diff context.
 */
package norterex;

import java.util.Objects;

/** A file of a repository, by key and path. */
public final class RepoFileLocation implements DiffContext {
	private final ContentKey key;
	private final RepoPath path;

	public RepoFileLocation(ContentKey key, RepoPath path) {
		this.key = key;
		this.path = path;
	}

	@Override
	public ContentKey getKey() {
		return key;
	}

	@Override
	public RepoPath getPath() {
		return path;
	}

	/**
	 * Equality and hash both rest on getFile alone, not on the key and path fields, so the two
	 * methods stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof RepoFileLocation && ((RepoFileLocation) o).getFile().equals(getFile());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getFile());
	}
}
