/*
 * Wraps a repository node's folder filter paths in a read-only list.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The folder filters of a repository tree node.
 */
public final class Filters {

	private static final Filters EMPTY = new Filters(Collections.emptyList());

	@NotNull
	private final List<RepoPath> paths;

	public Filters(@NotNull List<RepoPath> paths) {
		// An unmodifiable view: callers cannot change it, but changes to the passed list still
		// show.
		this.paths = Collections.unmodifiableList(paths);
	}

	@NotNull
	public static Filters empty() {
		return EMPTY;
	}

	@NotNull
	public List<RepoPath> getPaths() {
		return paths;
	}
}
