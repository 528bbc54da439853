/*
 * Value pair of a path and a RefreshKind, equal only when both parts are equal, so duplicate
 * entries collapse in hash sets.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** One path of a repository to refresh, and how deep. */
public final class RefreshEntry {
	private final RepoPath path;
	private final RefreshKind kind;

	public RefreshEntry(@NotNull RepoPath path, @NotNull RefreshKind kind) {
		this.path = path;
		this.kind = kind;
	}

	public RepoPath getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RefreshEntry && ((RefreshEntry) o).path.equals(path) && ((RefreshEntry) o).kind == kind;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, kind);
	}

	@Override
	public String toString() {
		return kind == RefreshKind.RECURSIVE ? path + "/**" : path.isRoot() ? "/" : path.toString();
	}
}
