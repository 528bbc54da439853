package norterex;

import java.io.File;

import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path relative to a repository root with '/' separators, e.g. "src/Main.java"; the root is
 * the empty path.
 */
public class RepoPath implements Comparable<RepoPath> {

	public static final RepoPath ROOT = new RepoPath("");
	public static final RepoPath EMPTY = ROOT;
	public static final RepoPath DEFAULT = ROOT;

	@NotNull
	private final String path;

	protected RepoPath(@NotNull String path) {
		this.path = path;
	}

	/**
	 * Backslashes become slashes, and leading, trailing and doubled slashes are dropped.
	 */
	@NotNull
	public static RepoPath of(@NotNull String path) {
		StringBuilder sb = new StringBuilder();
		for (String part : path.replace('\\', '/').split("/")) {
			if (!part.isEmpty()) {
				if (sb.length() > 0) {
					sb.append('/');
				}
				sb.append(part);
			}
		}
		return sb.length() == 0 ? ROOT : new RepoPath(sb.toString());
	}

	@NotNull
	public static RepoPath fromString(@NotNull String path) {
		return of(path);
	}

	@NotNull
	public static RepoPath parse(@NotNull String path) {
		return of(path);
	}

	/**
	 * A valid path names no "." or ".." segment and contains no NUL.
	 */
	public static boolean isValid(@Nullable String path) {
		if (path == null || path.indexOf('\0') >= 0) {
			return false;
		}
		for (String part : path.replace('\\', '/').split("/")) {
			if (part.equals(".") || part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	@NotNull
	public static RepoPath child(@NotNull RepoPath parent, @NotNull String name) {
		return parent.isRoot() ? of(name) : of(parent.path + "/" + name);
	}

	@NotNull
	public static RepoPath resolve(@NotNull RepoPath parent, @NotNull String relative) {
		return child(parent, relative);
	}

	@NotNull
	public static RepoPath resolve(@NotNull RepoPath parent, @NotNull RepoPath relative) {
		return join(parent, relative);
	}

	@NotNull
	public static RepoPath join(@NotNull RepoPath parent, @NotNull RepoPath relative) {
		return relative.isRoot() ? parent : child(parent, relative.path);
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@NotNull
	public String getPathString() {
		return path;
	}

	@NotNull
	public String asString() {
		return path;
	}

	/**
	 * The tree filter limiting a walk to this path, or null for the root (no limit).
	 */
	@Nullable
	public TreeFilter getFilter() {
		return isRoot() ? null : PathFilter.create(path);
	}

	@NotNull
	public String getText() {
		return path;
	}

	@NotNull
	public String getRelativePath() {
		return path;
	}

	@NotNull
	public String getFilePath() {
		return path;
	}

	/**
	 * The path as .gitattributes and .gitignore patterns match it.
	 */
	@NotNull
	public String getMatchPath() {
		return path;
	}

	@NotNull
	public String getOsPath() {
		return path.replace('/', File.separatorChar);
	}

	@NotNull
	public String toOsPath() {
		return getOsPath();
	}

	/**
	 * The names from the root down, e.g. {"src", "Main.java"}; none for the root.
	 */
	@NotNull
	public String[] getSegments() {
		return isRoot() ? new String[0] : path.split("/");
	}

	/**
	 * The last segment; empty for the root.
	 */
	@NotNull
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The parent directory, or null for the root.
	 */
	@Nullable
	public RepoPath getParent() {
		if (isRoot()) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		return slash < 0 ? ROOT : new RepoPath(path.substring(0, slash));
	}

	/**
	 * The parent directory; the root for the root.
	 */
	@NotNull
	public RepoPath getDirectory() {
		RepoPath parent = getParent();
		return parent != null ? parent : ROOT;
	}

	public boolean isRoot() {
		return path.isEmpty();
	}

	/**
	 * The root limits no walk, so a commit paired with it is the answer as it is.
	 */
	public boolean isResolved() {
		return isRoot();
	}

	/** Below the root, heads are moved to shown nodes, so their own commits are read from the ref entries. */
	public boolean isFlat() {
		return !isRoot();
	}

	public boolean isEmpty() {
		return path.isEmpty();
	}

	/**
	 * True if this is other or one of its parent directories.
	 */
	public boolean isAncestorOf(@NotNull RepoPath other) {
		return isRoot() || other.path.equals(path) || other.path.startsWith(path + "/");
	}

	/**
	 * The part of this path below directory, or null if this path is not inside it.
	 */
	@Nullable
	public RepoPath relativize(@NotNull RepoPath directory) {
		if (!directory.isAncestorOf(this)) {
			return null;
		}
		return directory.isRoot() ? this : of(path.substring(directory.path.length()));
	}

	@NotNull
	public RepoPath normalize() {
		return of(path);
	}

	@Override
	public int compareTo(@NotNull RepoPath o) {
		return path.compareTo(o.path);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RepoPath && path.equals(((RepoPath) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
