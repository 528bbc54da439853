package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
	private final JGitRepository repository;
	@NotNull
	private final Environment environment;
	private final boolean scanIntoSubmodules;
	/** Per refreshed root: its item, the entries found and the index time they were read at. */
	private final Map<RepoPath, MergeItem> items = new ConcurrentHashMap<>();
	private final Map<RepoPath, Collection> entries = new ConcurrentHashMap<>();
	private final Map<RepoPath, Long> indexTimes = new ConcurrentHashMap<>();
	@Nullable
	private RepoNode savedRoot;

	protected Repository(@NotNull File directory, @NotNull JGitRepository repository, @NotNull Environment environment, boolean scanIntoSubmodules) {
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
		nodes.add(getRootNode());
		if (scanIntoSubmodules) {
			try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository.getJGitRepository())) {
				while (walk.next()) {
					final File root = resolve(RepoPath.of(walk.getPath()));
					if (JGitRepository.isRepository(root, repository.getFileSystem())) {
						nodes.add(RepoNode.create(root, RepoPath.of(walk.getPath()), this, repository.getFileSystem()));
					}
				}
			} catch (IOException e) {
				LOG.warn("Could not read the submodules of " + directory + ": " + e.getMessage());
			}
		}
		return nodes;
	}

	@NotNull
	private synchronized RepoNode getRootNode() {
		return savedRoot != null ? savedRoot : RepoNode.createFromRepo(directory, (GitRepository) this, repository.getFileSystem());
	}

	/** The item of the repository's root; its store holds the root node. */
	@NotNull
	public ItemInfo getItem() {
		return itemFor(RepoPath.ROOT, getRootNode());
	}

	private MergeItem itemFor(RepoPath path, RepoNode node) {
		return items.computeIfAbsent(path, p -> new MergeItem(p, p, p, new Store(p, node), null, Digest16.zeroDigest, DependencyKind.NONE, DependencyKind.NONE, p.isRoot() ? getName() : p.getPath()));
	}

	/** Forgets when the root's entries were read, so that its next refresh reads them again. */
	public void invalidate(@NotNull RepoPath root) {
		indexTimes.remove(root);
	}

	/** Makes the node now in the root item's store the repository's root node. */
	public synchronized void saveState() {
		savedRoot = getItem().getNode();
	}

	/**
	 * Reads the status of each root and sets its result. In DEFAULT mode a root whose index is
	 * unchanged since its last refresh keeps its entries; FULL always reads them again.
	 */
	public void refresh(@NotNull Collection statusRoots, @NotNull RefreshState state, @NotNull Filter filter, @NotNull RefreshModes mode, @NotNull StatusSink sink) {
		for (Statuses.Root root : (Collection<Statuses.Root>) statusRoots) {
			final RepoNode node = (RepoNode) findRoot(root.getPath());
			if (state.getCondition().isCancelled()) {
				root.setResult(Result.CANCELLED);
				continue;
			}
			if (node == null) {
				root.setResult(Result.FAILED);
				continue;
			}
			sink.setStatus("Refreshing " + (root.getPath().isRoot() ? getName() : root.getPath().getPath()));
			final long indexTime = new File(JGitRepository.getGitDir(node.getRoot()), "index").lastModified();
			if (mode == RefreshModes.DEFAULT && entries.containsKey(root.getPath()) && Long.valueOf(indexTime).equals(indexTimes.get(root.getPath()))) {
				root.setResult(Result.OK);
				continue;
			}
			try {
				final StatusScanner scanner = state.scan(node.getRoot());
				final List found = new ArrayList();
				for (Object path : scanner.getChangedPaths()) {
					if (filter.isSatisfiedBy(path)) {
						found.add(path);
					}
				}
				entries.put(root.getPath(), found);
				indexTimes.put(root.getPath(), indexTime);
				itemFor(root.getPath(), node);
				if (scanner.isStatOutdated()) {
					state.addPath(root.getPath());
				}
				state.getProblemSink().onNodeRefreshed(node);
				root.setResult(Result.OK);
			} catch (Exception e) {
				LOG.warn("Refreshing " + node.getRoot() + " failed: " + e.getMessage());
				root.setResult(e instanceof CancelledException ? Result.CANCELLED : Result.FAILED);
			}
		}
	}

	/**
	 * Visits each refreshed root at or below path with the entries found there; false from the
	 * visitor stops the walk.
	 */
	public boolean scan(@NotNull RepoPath path, @NotNull Visitor visitor) {
		for (Map.Entry<RepoPath, Collection> entry : entries.entrySet()) {
			if (path.isAncestorOf(entry.getKey()) && !visitor.count(items.get(entry.getKey()), entry.getValue(), Collections.emptyList(), null)) {
				return false;
			}
		}
		return true;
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
