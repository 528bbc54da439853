package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which version of a file to read: the one in HEAD, the staged one in the index, or the one in a
 * given commit.
 */
public final class ObjectId2 {

	public static final ObjectId2 HEAD = new ObjectId2(null, "HEAD");
	public static final ObjectId2 INDEX = new ObjectId2(null, "INDEX");

	@Nullable
	private final Commit commit;
	@NotNull
	private final String name;

	private ObjectId2(@Nullable Commit commit, @NotNull String name) {
		this.commit = commit;
		this.name = name;
	}

	@NotNull
	public static ObjectId2 of(@NotNull Commit commit) {
		return new ObjectId2(commit, commit.name());
	}

	@NotNull
	public static ObjectId2 from(@NotNull Commit commit) {
		return of(commit);
	}

	/**
	 * The commit, or null for HEAD and INDEX.
	 */
	@Nullable
	public Commit getCommit() {
		return commit;
	}

	public boolean isIndex() {
		return this == INDEX;
	}

	/**
	 * What git understands as the tree-ish: "HEAD" or the commit id; null for the index.
	 */
	@Nullable
	public String getRevision() {
		return isIndex() ? null : name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectId2 && name.equals(((ObjectId2) o).name) && Objects.equals(commit, ((ObjectId2) o).commit);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
