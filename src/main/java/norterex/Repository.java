package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status model of a repository: its directory, the roots in it (the repository itself and,
 * when scanned into, its submodules) and the directories watched for changes.
 */
public class Repository implements RepositoryEvent {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model");

	@NotNull
	private final File directory;
	@NotNull
	private final Repository2 repository;
	@NotNull
	private final Environment environment;
	private final boolean scanIntoSubmodules;

	protected Repository(@NotNull File directory, @NotNull Repository2 repository, @NotNull Environment environment, boolean scanIntoSubmodules) {
		this.directory = directory;
		this.repository = repository;
		this.environment = environment;
		this.scanIntoSubmodules = scanIntoSubmodules;
	}

	@NotNull
	public String getName() {
		return directory.getName();
	}

	@NotNull
	public File getDirectory() {
		return directory;
	}

	@NotNull
	public File resolve(@NotNull RepoPath path) {
		return path.isRoot() ? directory : new File(directory, path.getPath());
	}

	/**
	 * The root node first, then one node per submodule that is checked out.
	 */
	@NotNull
	public List<RepoNode> getNodes() {
		final List<RepoNode> nodes = new ArrayList<>();
		nodes.add(RepoNode.createFromRepo(directory, (GitRepository) this, repository.getFileSystem()));
		if (scanIntoSubmodules) {
			try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository.getJGitRepository())) {
				while (walk.next()) {
					final File root = resolve(RepoPath.of(walk.getPath()));
					if (Repository2.isRepository(root, repository.getFileSystem())) {
						nodes.add(RepoNode.create(root, RepoPath.of(walk.getPath()), this, repository.getFileSystem()));
					}
				}
			} catch (IOException e) {
				LOG.warn("Could not read the submodules of " + directory + ": " + e.getMessage());
			}
		}
		return nodes;
	}

	/**
	 * The node whose root lies at path, or null.
	 */
	@Nullable
	public BranchEntry findRoot(@NotNull RepoPath path) {
		for (RepoNode node : getNodes()) {
			if (node.getRefName().equals(path)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * The root directories of the nodes, each with its path in this repository.
	 */
	@NotNull
	public Set<TrackedPath> getTrackedPaths() {
		final Set<TrackedPath> paths = new LinkedHashSet<>();
		for (RepoNode node : getNodes()) {
			paths.add(new TrackedPath(this, node.getRoot(), node.getRefName()));
		}
		return paths;
	}

	@Override
	public String toString() {
		return directory.toString();
	}
}
