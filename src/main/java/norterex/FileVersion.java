package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which version of a file to read: the one in HEAD, the staged one in the index, or the one in a
 * given commit.
 */
public final class FileVersion {

	public static final FileVersion HEAD = new FileVersion(null, "HEAD");
	public static final FileVersion INDEX = new FileVersion(null, "INDEX");

	@Nullable
	private final Commit commit;
	@NotNull
	private final String name;

	private FileVersion(@Nullable Commit commit, @NotNull String name) {
		this.commit = commit;
		this.name = name;
	}

	@NotNull
	public static FileVersion of(@NotNull Commit commit) {
		return new FileVersion(commit, commit.name());
	}

	@NotNull
	public static FileVersion from(@NotNull Commit commit) {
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
		return o instanceof FileVersion && name.equals(((FileVersion) o).name) && Objects.equals(commit, ((FileVersion) o).commit);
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
