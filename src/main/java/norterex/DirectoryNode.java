package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a tree that has one node per directory, created on demand below its parent. The root
 * has no path.
 */
public abstract class DirectoryNode {

	@Nullable
	private final RepoPath path;
	@Nullable
	private final DirectoryNode parent;
	private final Map<RepoPath, DirectoryNode> children = new HashMap<>();

	protected DirectoryNode(@Nullable RepoPath path, @Nullable DirectoryNode parent) {
		this.path = path;
		this.parent = parent;
	}

	/**
	 * Creates the node of directory, a direct child of this node's directory; null if the
	 * directory needs no node of its own.
	 */
	@Nullable
	protected abstract DirectoryNode createChild(@NotNull RepoPath directory, @NotNull DirectoryNode parent) throws IOException;

	@Nullable
	public RepoPath getPath() {
		return path;
	}

	@Nullable
	public DirectoryNode getParent() {
		return parent;
	}

	/**
	 * The node of directory, created once and then reused; this node itself if the directory has
	 * no node of its own. An IOException from creating it is thrown unchecked.
	 */
	@NotNull
	@SneakyThrows(IOException.class)
	public synchronized DirectoryNode getChild(@NotNull RepoPath directory) {
		DirectoryNode child = children.get(directory);
		if (child == null) {
			child = createChild(directory, this);
			if (child == null) {
				child = this;
			}
			children.put(directory, child);
		}
		return child;
	}

	@Override
	public String toString() {
		return String.valueOf(path);
	}
}
