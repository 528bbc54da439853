package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as a rebase or checkout target; as a graph node it also carries its row (the sort
 * key), the refs pointing at it and, for a node standing in for hidden commits, a placeholder.
 */
public class CommitIdRef implements CommitRef {

	@NotNull
	private final Commit commit;
	private final int sortKey;
	@NotNull
	private final List<RefEntry> entries;
	@Nullable
	private final Object placeholder;

	public CommitIdRef(@NotNull Commit commit) {
		this(commit, 0, Collections.emptyList(), null);
	}

	public CommitIdRef(@NotNull Commit commit, int sortKey, @NotNull List<RefEntry> entries, @Nullable Object placeholder) {
		this.commit = commit;
		this.sortKey = sortKey;
		this.entries = entries;
		this.placeholder = placeholder;
	}

	/**
	 * The abbreviated id, e.g. "1a2b3c4".
	 */
	@NotNull
	public static String computeLabel(@NotNull CommitIdRef node) {
		return node.commit.abbreviate(7).name();
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	@Override
	public String getRevision() {
		return commit.name();
	}

	public int getSortKey() {
		return sortKey;
	}

	@NotNull
	public List<RefEntry> getEntries() {
		return entries;
	}

	@Nullable
	public Object getPlaceholder() {
		return placeholder;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CommitIdRef && commit.equals(((CommitIdRef) o).commit);
	}

	@Override
	public int hashCode() {
		return commit.hashCode();
	}

	@Override
	public String toString() {
		return commit.name();
	}
}
