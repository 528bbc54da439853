/*
 * Turns branch data into the grouped branch tree. update stores the data, and populate casts it
 * and hands it to populateTree. populateTree builds a BranchGraph that puts every ref into a
 * group, such as local branches, tags, a remote, a Git-Flow group, stashes or other refs. It then
 * writes the groups, path-named sections and leaf children into the target tree nodes. Group nodes
 * are created on first use and remote nodes are kept in nodesByRef, so later builds reuse the same
 * objects. The flags loaded in createMenuContributor and flipped by the menu actions change how
 * the next build sorts and sections refs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class BranchTreeBuilder implements Catalog, CatalogView {
	/**
	 * Group priorities are read from Settings2 with the default shown last; BranchComparator
	 * compares them before names, and the Recyclable Commits group uses lostHeadsPriority.
	 */
	public static final int					commitsPriority			= Settings2.getInt("branches.priority.commits",					0,	1000,	0);
	public static final int					pluginsPriority			= Settings2.getInt("branches.priority.plugins",					0,	1000,	5);
	private static final int				flowFeaturesPriority	= Settings2.getInt("branches.priority.flowFeatures",				0,	1000,	10);
	private static final int				flowHotfixesPriority	= Settings2.getInt("branches.priority.flowHotfixes",				0,	1000,	11);
	private static final int				flowReleasesPriority	= Settings2.getInt("branches.priority.flowReleases",				0,	1000,	12);
	private static final int				flowSupportsPriority	= Settings2.getInt("branches.priority.flowSupports",				0,	1000,	13);
	private static final int				localBranchesPriority	= Settings2.getInt("branches.priority.localBranches",			0,	1000,	20);
	static final int						remotesPriority			= Settings2.getInt("branches.priority.remotes",					0,	1000,	30);
	private static final int				tagsPriority			= Settings2.getInt("branches.priority.tags",						0,	1000,	40);
	private static final int				stashesPriority			= Settings2.getInt("branches.priority.stashes",					0,	1000,	50);
	private static final int				metaRefsPriority		= Settings2.getInt("branches.priority.metaRefs",					0,	1000,	60);
	private static final int				otherRefsPriority		= Settings2.getInt("branches.priority.otherRefs",				0,	1000,	70);
	private static final int				insignificantMergesPriority= Settings2.getInt("branches.priority.insignificantMerges",	0,	1000,	80);
	private static final int				lostHeadsPriority		= Settings2.getInt("branches.priority.lostHeads",				0,	1000,	90);

	/**
	 * Remote group nodes by key, kept across builds so a remote keeps its node object; nothing
	 * here removes an entry, so getGroups also lists remotes seen in earlier data.
	 */
	private final Map<RemoteKey, RemoteEntry>	nodesByRef;

	private final boolean	showHidden;
	private final boolean	showStashes;
	private final boolean	showRecyclable;
	private final boolean	showInsignificantMerges;
	private final BranchVisibility			visibility;
	private final GraphExtender			extender;

	/**
	 * Menu-controlled flags. They are false until createMenuContributor loads them from the view
	 * settings, then the toggle actions flip them, and each is read on the next build.
	 */
	boolean	showRemoteOnly;
	boolean	showTracked;
	boolean	sectionize;
	boolean	sectionizeCompact;

	/**
	 * Group nodes created on first use and reused by later builds; getGroups leaves out any that
	 * is still null.
	 */
	private Target								commitsNode;
	private TrackingHint						featuresNode;
	private TrackingHint						hotfixesNode;
	private TrackingHint						releasesNode;
	private TrackingHint						supportsNode;
	private Target								localBranchesNode;
	private Target								stashesNode;
	private Target								tagsNode;
	private Target								metaRefsNode;
	private Target								otherRefsNode;
	private Target								recyclableNode;
	private Target								insignificantMergesNode;
	/**
	 * Set by each build to whether the data carried Git-Flow relations; BranchMenuContributor
	 * reads it to decide on the Git-Flow toggles.
	 */
	boolean									hasFlowConfig;
	/** The data given by the last update. */
	private Object							data;

	/**
	 * visibility is stored without a check, and buildGraph asks it only when a meta ref is
	 * present.
	 */
	public BranchTreeBuilder(
		boolean showHidden,
		boolean showStashes,
		boolean showRecyclable,
		boolean showInsignificantMerges,
		BranchVisibility visibility,
		GraphExtender extender)
	{
		if (extender == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}

		nodesByRef = new HashMap<RemoteKey, RemoteEntry>();

		this.showHidden = showHidden;
		this.showStashes = showStashes;
		this.showRecyclable = showRecyclable;
		this.showInsignificantMerges = showInsignificantMerges;
		this.visibility = visibility;
		this.extender = extender;
	}

	/**
	 * Fills targetNode in three passes: the group level, the sections inside each group, then the
	 * leaf children of every tree node recorded in changedNodes. changedNodes gathers the tree
	 * nodes whose children must be set from their entry.
	 */
	public void populateTree(BranchData data, BranchTreeNode targetNode, boolean isTree, Set<BranchTreeNode> changedNodes) {
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (changedNodes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		BranchGraph graph = buildGraph(data);
		List<Target> childRepoNodes = new ArrayList<Target>();
		List<TreeEntry> rootNodes = new ArrayList<TreeEntry>();
		// The null group holds top-level nodes, which go straight under targetNode, while real
		// groups are collected for sorting.
		for (Target parentRepoNode : graph.getGroups()) {
			if (parentRepoNode == null) {
				for (TreeEntry node : graph.getNodes(null, isTree)) {
					rootNodes.add(node);
				}
			} else {
				childRepoNodes.add(parentRepoNode);
			}
		}

		// ungrouped nodes first, followed by the sorted groups
		targetNode.setChildren(ListSupport.concat(rootNodes, ListSupport.sorted(childRepoNodes, new BranchComparator(this))));
		// Children whose value is a TreeEntry are recorded so the last loop sets their own
		// children.
		changedNodes.addAll(BranchTreeNode.childrenOfType(targetNode, TreeEntry.class));

		// For each group child: merge the graph's nodes with a SimpleGroup's extra nodes, reject
		// duplicates, split the result into sections and store the count.
		for (BranchTreeNode parentNode : BranchTreeNode.childrenOfType(targetNode, Target.class)) {
			Target parentRepoNode = (Target)parentNode.getValue();
			List<BranchNode> nodes = graph.getNodes(parentRepoNode, isTree);
			List<BranchNode> extraNodes = parentRepoNode instanceof SimpleGroup ? ((SimpleGroup)parentRepoNode).getExtraNodes() : Collections.<BranchNode>emptyList();
			List<BranchNode> allNodes = ListSupport.concat(nodes, extraNodes);

			// A node met twice, whether inside one list or across both, throws
			// ConsistencyException; the two flags report which lists hold it, for example "true
			// true" when it is in the graph list and the extra list.
			Set<BranchNode> set = new HashSet<BranchNode>(allNodes.size());
			for (BranchNode child : allNodes) {
				if (set.contains(child)) {
					boolean inGraph = nodes.contains(child);
					boolean inExtra = extraNodes.contains(child);
					if (child == null) {
						throw new ConsistencyException("Contains duplicate null node " + inGraph + " " + inExtra + " " + parentRepoNode.getClass().getName());
					} else {
						throw new ConsistencyException("Contains duplicate node " + inGraph + " " + inExtra + " " + child.getClass().getName() + " " + this.getClass().getName() + " " + parentRepoNode.getClass().getName());
					}
				}
				set.add(child);
			}

			attachSections(parentNode, allNodes, changedNodes);
			// The count is taken from the merged list before sectioning, so it counts branches,
			// not section markers.
			parentRepoNode.setNodeCount(allNodes.size());
		}

		// Every recorded tree node gets its entry's children when the entry is an ExpandableEntry
		// and none otherwise; this also covers the nodes recorded by attachSections.
		for (BranchTreeNode child : changedNodes) {
			TreeEntry repoNode = (TreeEntry)child.getValue();
			child.setChildren((repoNode instanceof ExpandableEntry) ? ((ExpandableEntry)repoNode).getChildren() : Collections.<BranchNode>emptyList());
		}
	}

	@Override
	public boolean isDefaultGroup(Target node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Only the local branches group is the default. The field stays null until a build has
		// seen a local branch, so before that no node matches.
		return node == localBranchesNode;
	}

	@Override
	public Target getDefaultGroup(Set root) {
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Null until a build has created the local branches group.
		return localBranchesNode;
	}

	/** The builder is its own view: populate fills the shown tree. */
	@Override
	public CatalogView createView(KeyStorage keyStore, DependencyRegistry dependencyRegistry) {
		return this;
	}

	@Override
	public Comparator getComparator() {
		// No comparator is given through this method; populateTree sorts groups with
		// BranchComparator itself.
		return null;
	}

	/**
	 * Keeps data for the next build. The callback runs when the data changed, and with
	 * repeatIfChanged false also when it did not.
	 */
	@Override
	public void update(Object data, RefreshCallback callbackRunnable, boolean repeatIfChanged, Set<? extends Target> target) {
		// The data is stored whether or not it changed, so the next call compares against the
		// newest value. Example: the same data with repeatIfChanged true runs no callback.
		boolean changed = !Objects2.areEqual(this.data, data);
		this.data = data;
		if (changed || !repeatIfChanged) {
			callbackRunnable.run();
		}
	}

	@Override
	public boolean contains(Target target) {
		// Checks against the remote nodes plus each group field set so far, using List.contains.
		return getGroups().contains(target);
	}

	/** The first group whose name is one of the ids, or null. */
	@Override
	public Target find(Set<String> ids) {
		// Remotes come first in HashMap order, so when several remote names match, which one is
		// returned is not fixed.
		for (Target group : getGroups()) {
			if (ids.contains(group.getName())) {
				return group;
			}
		}
		return null;
	}

	private List<Target> getGroups() {
		List<Target> groups = new ArrayList<Target>(nodesByRef.values());
		// The instanceof test skips group fields that are still null.
		for (Object group : new Object[] {commitsNode, featuresNode, hotfixesNode, releasesNode, supportsNode, localBranchesNode, stashesNode, tagsNode, metaRefsNode, otherRefsNode, recyclableNode, insignificantMergesNode}) {
			if (group instanceof Target) {
				groups.add((Target)group);
			}
		}
		return groups;
	}

	@Override
	public ObjectConsumer createMenuContributor(final ViewSettings settings, DependencyRegistry refresher) {
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (refresher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// Each flag defaults to true when unset. They are loaded before the contributor is built,
		// so the actions show the loaded state; builds made earlier see them all false.
		showRemoteOnly = settings.getBoolean("branches.git.flow.showRemoteOnly", true);
		showTracked = settings.getBoolean("branches.git.showTracked", true);
		sectionize = settings.getBoolean("branches.git.sectionize", true);
		sectionizeCompact = settings.getBoolean("branches.git.sectionize.compact", true);

		return new BranchMenuContributor(this, refresher, settings);
	}

	/**
	 * Replaces a group tree node's children with its prefixless nodes, then one ExtraMarker per
	 * section, and gives each section its nodes. New children whose value is a TreeEntry are added
	 * to changedTreeNodes.
	 */
	private void attachSections(BranchTreeNode parentTreeNode, List<BranchNode> nodes, Set<BranchTreeNode> changedTreeNodes) {
		Map<String, List<BranchNode>> prefix2nodes = groupByPrefix((Target)parentTreeNode.getValue(), nodes);

		List<BranchNode> childNodes = new ArrayList<BranchNode>();
		List<BranchNode> prefixlessNodes = prefix2nodes.get("");
		if (prefixlessNodes != null) {
			childNodes.addAll(prefixlessNodes);
		}

		// reuse existing section nodes so their tree state survives a refresh
		List<BranchTreeNode> prefixNodes = BranchTreeNode.childrenOfType(parentTreeNode, ExtraMarker.class);
		Map<String, ExtraMarker> name2prefixNode = new HashMap<String, ExtraMarker>(prefixNodes.size());
		for (BranchTreeNode node : prefixNodes) {
			ExtraMarker prefixNode = (ExtraMarker)node.getValue();
			name2prefixNode.put(prefixNode.getName(), prefixNode);
		}

		// The TreeMap yields the sections in sorted name order. The empty key was added above and
		// is skipped here.
		for (String prefix : prefix2nodes.keySet()) {
			if (prefix.length() == 0) {
				continue;
			}

			ExtraMarker prefixNode = name2prefixNode.get(prefix);
			if (prefixNode == null) {
				prefixNode = new ExtraMarker(prefix);
			}
			childNodes.add(prefixNode);
		}

		parentTreeNode.setChildren(childNodes);
		changedTreeNodes.addAll(BranchTreeNode.childrenOfType(parentTreeNode, TreeEntry.class));

		// Each section marker now under the group gets its branch list, and its TreeEntry children
		// are recorded as changed.
		for (BranchTreeNode prefixNode : BranchTreeNode.childrenOfType(parentTreeNode, ExtraMarker.class)) {
			List<BranchNode> randomNodes = prefix2nodes.get(((ExtraMarker)prefixNode.getValue()).getName());
			if (randomNodes == null) {
				continue;
			}
			prefixNode.setChildren(randomNodes);
			changedTreeNodes.addAll(BranchTreeNode.childrenOfType(prefixNode, TreeEntry.class));
		}
	}

	/**
	 * Fills a fresh graph in a fixed order: remotes as groups, commits, each ref by category, the
	 * Git-Flow groups, stashes, extension data, then the optional recyclable and merge groups. It
	 * also sets hasFlowConfig as a side effect.
	 */
	private BranchGraph buildGraph(BranchData data) {
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		BranchGraph graph = new BranchGraph();

		List<UrlEntry> remotes = data.getRemotes();
		Map<RemoteKey, RemoteEntry> commit2remote = new HashMap<RemoteKey, RemoteEntry>();
		// A remote reuses its earlier node by key and receives the fresh remote data.
		// commit2remote holds only this build's remotes, so refs of a vanished remote fall into
		// Other Refs.
		for (UrlEntry remote_ : remotes) {
			RemoteKey commit = remote_.getKey();
			RemoteEntry remote = nodesByRef.get(commit);
			if (remote == null) {
				remote = new RemoteEntry(remote_);
				nodesByRef.put(commit, remote);
			}
			remote.setRemote(remote_);

			graph.addGroup(remote);
			commit2remote.put(commit, remote);
		}

		// The Commits group is created only once a commit appears.
		for (CommitEntry commit : data.getCommits()) {
			if (commitsNode == null) {
				commitsNode = new SimpleGroup("Commits", commitsPriority, SortOrder.BY_NAME);
			}

			graph.addNode(commitsNode, commit);
		}

		BranchRelations relations = data.getRelations();

		hasFlowConfig = relations != null;

		Set<BranchItem> features = new HashSet<BranchItem>();
		Set<BranchItem> hotfixes = new HashSet<BranchItem>();
		Set<BranchItem> releases = new HashSet<BranchItem>();
		Set<BranchItem> supports = new HashSet<BranchItem>();

		List<BranchItem> tjTree = data.getBranches();
		RefsSnapshot graph2 = data.getCommitIndex();
		for (BranchItem tjBranch : tjTree) {
			// categorize gets the visibility flags and relations; a null result skips the ref, the
			// first value is its category, and for remote refs the second value is the remote key.
			GitRepo typedCommit = RefCategory.categorize(tjBranch.getBranch(), showHidden, showRemoteOnly, relations, graph2);
			if (typedCommit == null) {
				continue;
			}

			RefCategory type = (RefCategory)typedCommit.getFirst();
			if (type == RefCategory.TOP_LEVEL) {
				graph.addNode(null, tjBranch);
			} else if (type == RefCategory.FEATURE || type == RefCategory.HOTFIX || type == RefCategory.RELEASE || type == RefCategory.SUPPORT) {
				if (type == RefCategory.FEATURE) {
					features.add(tjBranch);
				} else if (type == RefCategory.HOTFIX) {
					hotfixes.add(tjBranch);
				} else if (type == RefCategory.RELEASE) {
					releases.add(tjBranch);
				} else if (type == RefCategory.SUPPORT) {
					supports.add(tjBranch);
				}
			} else if (type == RefCategory.LOCAL) {
				graph.addNode(localBranchesNode(), tjBranch);
			} else if (type == RefCategory.TAG) {
				graph.addNode(tagsNode(), tjBranch);
			} else if (type == RefCategory.META) {
				// Meta refs are added only when visibility allows, otherwise they are dropped.
				if (visibility.isVisible()) {
					graph.addNode(metaRefsNode(), tjBranch);
				}
			} else if (type == RefCategory.OTHER) {
				graph.addNode(otherRefsNode(), tjBranch);
			} else {
				Checks.assertTrue(type == RefCategory.REMOTE);

				addToGroup(graph, commit2remote, tjBranch, (RemoteKey)typedCommit.getSecond());
			}
		}

		if (relations != null) {
			ArrayList<BranchNode> topLevelNodes = new ArrayList<BranchNode>(graph.getNodes(null, false));
			graph.clearGroup(null);
			graph.addNodes(null, topLevelNodes);

			// A flow group is created once with the current prefix and kept, so a later change of
			// prefix in the relations does not reach an existing group.
			featuresNode = getOrCreateFlowNode("Features", flowFeaturesPriority, false, relations.getFeaturePrefix(), featuresNode);
			addFlowBranches(features, featuresNode, graph);

			hotfixesNode = getOrCreateFlowNode("Hotfixes", flowHotfixesPriority, false, relations.getHotfixPrefix(), hotfixesNode);
			addFlowBranches(hotfixes, hotfixesNode, graph);

			releasesNode = getOrCreateFlowNode("Releases", flowReleasesPriority, false, relations.getReleasePrefix(), releasesNode);
			addFlowBranches(releases, releasesNode, graph);

			supportsNode = getOrCreateFlowNode("Supports", flowSupportsPriority, false, relations.getSupportPrefix(), supportsNode);
			addFlowBranches(supports, supportsNode, graph);
		}

		if (showStashes) {
			for (StashEntry stash : data.getStashes()) {
				graph.addNode(stashesNode(), stash);
			}
		}

		// The extender receives the graph after every built-in ref group is filled.
		extender.extend(data.getExtensionData(), graph);

		// This group gets no nodes here; populateTree adds a SimpleGroup's extra nodes to the
		// group's graph nodes.
		if (showRecyclable) {
			if (recyclableNode == null) {
				recyclableNode = new SimpleGroup("Recyclable Commits", lostHeadsPriority, SortOrder.BY_NAME);
			}

			graph.addGroup(recyclableNode);
		}

		if (showInsignificantMerges) {
			if (insignificantMergesNode == null) {
				insignificantMergesNode = new SimpleGroup("Insignificant Merges", insignificantMergesPriority, SortOrder.BY_NAME);
			}

			graph.addGroup(insignificantMergesNode);
		}

		if (graph == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return graph;
	}

	private void addToGroup(BranchGraph graph, Map<RemoteKey, RemoteEntry> commit2remote, BranchItem tjBranch, RemoteKey parentRef) {
		// A remote ref goes under its remote's node; a null key or a key not among this build's
		// remotes sends it to Other Refs.
		Target parentRepoNode = parentRef != null ? (Target)commit2remote.get(parentRef) : null;
		if (parentRepoNode == null) {
			parentRepoNode = otherRefsNode();
		}

		graph.addNode(parentRepoNode, tjBranch);
	}

	private void addFlowBranches(Set<BranchItem> branches, Target parent, BranchGraph graph) {
		// when tracked branches are hidden, skip branches that another flow branch tracks
		Set<Branch> branches2 = new HashSet<Branch>();
		if (!showTracked) {
			for (BranchItem tjBranch : branches) {
				Branch remoteTrackingBranch = tjBranch.getTrackedBranch();
				if (remoteTrackingBranch != null) {
					branches2.add(remoteTrackingBranch);
				}
			}
		}

		// Example: with showTracked false, if local feature/x tracks origin/feature/x and both are
		// in the set, origin/feature/x is skipped and feature/x is kept.
		for (BranchItem tjBranch : branches) {
			if (branches2.contains(tjBranch.getBranch())) {
				continue;
			}

			graph.addNode(parent, tjBranch);
		}
	}

	private TrackingHint getOrCreateFlowNode(String name, int priority, boolean isRemote, String parent, TrackingHint node) {
		// An existing node is returned unchanged, whatever name, priority or prefix is passed.
		if (node == null) {
			node = new TrackingHint(name, priority, isRemote, parent);
		}
		return node;
	}

	/**
	 * Each lazy getter creates its group once with a fixed name, priority and sort order, then
	 * reuses it; only stashes sort by date.
	 */
	private Target localBranchesNode() {
		if (localBranchesNode == null) {
			localBranchesNode = new SimpleGroup("Local Branches", localBranchesPriority, SortOrder.BY_NAME);
		}
		return localBranchesNode;
	}

	private Target tagsNode() {
		if (tagsNode == null) {
			tagsNode = new SimpleGroup("Tags", tagsPriority, SortOrder.BY_NAME);
		}
		return tagsNode;
	}

	private Target stashesNode() {
		if (stashesNode == null) {
			stashesNode = new SimpleGroup("Stashes", stashesPriority, SortOrder.BY_DATE);
		}
		return stashesNode;
	}

	private Target metaRefsNode() {
		if (metaRefsNode == null) {
			metaRefsNode = new SimpleGroup("Meta Refs", metaRefsPriority, SortOrder.BY_NAME);
		}
		return metaRefsNode;
	}

	private Target otherRefsNode() {
		if (otherRefsNode == null) {
			otherRefsNode = new SimpleGroup("Other Refs", otherRefsPriority, SortOrder.BY_NAME);
		}
		return otherRefsNode;
	}

	/**
	 * Maps each section name to its nodes, using the empty key for nodes outside any section; the
	 * TreeMap keeps the names sorted.
	 */
	private Map<String, List<BranchNode>> groupByPrefix(Target node, List<BranchNode> nodes) {
		if (nodes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// Only local branches, remote groups and Git-Flow groups are sectioned, and within them
		// only BranchItem children.
		boolean doSectionize = sectionize && (node == localBranchesNode || (node instanceof RemoteEntry) || (node instanceof TrackingHint));

		Map<String, List<BranchNode>> prefix2nodes = new TreeMap<String, List<BranchNode>>();
		for (BranchNode child : nodes) {
			String prefix = "";
			if (doSectionize && (child instanceof BranchItem)) {
				Branch branch = ((BranchItem)child).getBranch();

				// the section is the path between the remote name and the last '/'
				RemoteKey prefixRef = branch.getRemote();
				// 47 is '/'. Example: remote branch origin/feature/ui/x gives subtractLen 7 and a
				// last slash at 17, so the prefix is "feature/ui". origin/x has its slash at 6,
				// not past 7, so it stays prefixless.
				int subtractLen = prefixRef != null ? (prefixRef.getName().length() + 1) : 0;

				String fullName = branch.getName();
				int idx = fullName.lastIndexOf(47);
				if (idx > subtractLen) {
					prefix = fullName.substring(subtractLen, idx);
				}

				// Git-Flow groups drop their own prefix from the section. Example with prefix
				// "feature/": "feature/ui" becomes "feature/ui/", then "ui/", then "ui". "feature"
				// becomes "feature/", then "", so the branch stays prefixless.
				if (node == featuresNode || node == hotfixesNode || node == releasesNode || node == supportsNode) {
					String trimPrefix = ((TrackingHint)node).getPrefix();
					if (trimPrefix.endsWith("/")) {
						String slashedPrefix = prefix.endsWith("/") ? prefix : prefix + "/";

						if (slashedPrefix.startsWith(trimPrefix)) {
							prefix = slashedPrefix.substring(trimPrefix.length());
							if (prefix.endsWith("/")) {
								prefix = prefix.substring(0, prefix.length() - 1);
							}
						}
					} else {
						// Without a trailing slash, "feature/ui" under prefix "feature" becomes
						// "/ui", then "ui".
						if (prefix.startsWith(trimPrefix)) {
							prefix = prefix.substring(trimPrefix.length());
							if (prefix.startsWith("/")) {
								prefix = prefix.substring(1);
							}
						}
					}
				}
			}
			putInGroup(child, prefix, prefix2nodes);
		}

		if (sectionizeCompact) {
			// sections holding a single branch are dissolved into the parent
			List<String> prefixes2delete = null;
			// Single-branch sections are gathered first and moved afterwards, so the map is not
			// changed while it is iterated. Example: {"a":[x], "b":[y,z]} becomes {"":[x],
			// "b":[y,z]}.
			for (Map.Entry<String, List<BranchNode>> entry : prefix2nodes.entrySet()) {
				String prefix = entry.getKey();
				if (prefix.length() <= 0) {
					continue;
				}

				int count = entry.getValue().size();
				if (count != 1) {
					continue;
				}

				if (prefixes2delete == null) {
					prefixes2delete = new ArrayList<String>();
				}
				prefixes2delete.add(prefix);
			}

			if (prefixes2delete != null) {
				for (String prefix : prefixes2delete) {
					List<BranchNode> list = prefix2nodes.remove(prefix);
					Checks.assertNotNull(list);

					Checks.assertTrue(list.size() == 1);
					BranchNode child = list.get(0);

					putInGroup(child, "", prefix2nodes);
				}
			}
		}

		// A lone section is renamed to the empty key, so a group whose branches share one path
		// shows them directly rather than as a single section.
		if (prefix2nodes.size() == 1) {
			String keys = prefix2nodes.keySet().iterator().next();
			if (keys.length() > 0) {
				List<BranchNode> value = prefix2nodes.get(keys);
				prefix2nodes.remove(keys);
				prefix2nodes.put("", value);
			}
		}

		if (prefix2nodes == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return prefix2nodes;
	}

	private void putInGroup(BranchNode child, String prefix, Map<String, List<BranchNode>> nodeByPrefix) {
		if (child == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (prefix == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (nodeByPrefix == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}

		// The list for a prefix is created on first use, and children keep their input order
		// within it.
		List<BranchNode> nodes = nodeByPrefix.get(prefix);
		if (nodes == null) {
			nodes = new ArrayList<BranchNode>();
			nodeByPrefix.put(prefix, nodes);
		}
		nodes.add(child);
	}

	@Override
	public void populate(Object data, BranchTreeNode targetNode, boolean isTree, Set changedNodes) {
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (changedNodes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// The cast throws ClassCastException unless the data is BranchData.
		populateTree((BranchData)data, targetNode, isTree, changedNodes);
	}
}
