package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ChangeObserver;
import com.miratra.common.gui.ListenerList;
import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.Disposable;
import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;

/**
 * The branches panel of a repository: loads the branch items of the repository root it is given
 * (through the branch filters), shows them in its tab and reports its selection as a
 * SelectionState to the change listeners.
 */
public final class ActionCallback implements Disposable {
	private final RepositorySessionFactory operations;
	private final BranchTreeBuilder treeBuilder;
	/** The groups, sections and refs the tree builder made of the last loaded data. */
	private final BranchTreeNode root = new BranchTreeNode(null);
	private ObjectConsumer optionsContributor;
	private final boolean bare;
	private final BranchFilter filter;
	private final LogGraphModel model;
	private final List<Listener> listeners = new ArrayList<>();
	private final ListenerList changeListeners = new ListenerList();
	private List<BranchItem> items = Collections.emptyList();
	private SelectionState state = SelectionState.EMPTY;
	private ContentKey repository;
	private Runnable defaultAction;
	private Runnable toggleAction;
	private ObjectConsumer menuContributor;
	private boolean active;
	private boolean disposed;
	private Tree tree;
	/** The graph state the items were last loaded from. */
	private RepoView loaded;
	/** What the branch browser loaded last; its items are kept where unchanged. */
	private BranchData data;
	/** Loads the items of the selected repository with a BranchTagBrowser (after activate). */
	private AbstractOptionsPanel panel;
	/** Marks the local branches that open pull requests come from (after activate). */
	private PullRequestsView pullRequests;

	public static ActionCallback create(@NotNull RepositorySessionFactory operations, DndModel dndModel, @NotNull BranchTreeBuilder treeBuilder, boolean bare, @NotNull BranchFilter filter, @NotNull LogGraphModel model) {
		final ActionCallback callback = new ActionCallback(operations, treeBuilder, bare, filter, model);
		filter.apply(callback);
		return callback;
	}

	private ActionCallback(RepositorySessionFactory operations, BranchTreeBuilder treeBuilder, boolean bare, BranchFilter filter, LogGraphModel model) {
		this.operations = operations;
		this.treeBuilder = treeBuilder;
		this.bare = bare;
		this.filter = filter;
		this.model = model;
	}

	@NotNull
	public Tab createTab(@NotNull String id, @NotNull TabGroup group) {
		return new Tab(id, "Branches", group) {
			@Override
			public Control createControl(Composite parent) {
				tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL);
				tree.addListener(SWT.Selection, e -> selectionChanged());
				tree.addListener(SWT.DefaultSelection, e -> run(defaultAction));
				tree.addListener(SWT.KeyDown, e -> {
					if (e.character == ' ') {
						run(toggleAction);
					}
				});
				tree.addListener(SWT.Dispose, e -> disposed = true);
				tree.addListener(SWT.MenuDetect, e -> {
					if (menuContributor != null) {
						final com.miratra.common.gui.MenuBuilder menu = new com.miratra.common.gui.MenuBuilder(new org.eclipse.swt.widgets.Menu(tree));
						menuContributor.consume(menu);
						if (optionsContributor != null) {
							optionsContributor.consume(new com.miratra.q.gui.MenuBuilder(menu.build(), id -> null));
						}
						menu.build().setVisible(true);
					}
				});
				fillTree();
				return tree;
			}
		};
	}

	/**
	 * Starts loading: from now on update() loads the items of the repository it is given, and the
	 * branches of its pull requests (Bitbucket Server, stash.url) are marked.
	 */
	public void activate() {
		final EdtContext edt = Dispatch.getInstance().createContext(this);
		final BranchContext context = new BranchContext() {
			public ExtendedSource getSource() {
				return (ExtendedSource)operations;
			}

			public int getStyle() {
				return SWT.NONE;
			}

			public String getHelpText() {
				return null;
			}
		};
		panel = new AbstractOptionsPanel(treeBuilder, context, null) {
			@Override
			protected ListItem createItem(ContentKey key, Object value, BranchManagerController controller) {
				final Commit revision = ActionCallback.this.model.getGraphCache().getRevision();
				return new BranchTagBrowser(key, data, context.getSource(), () -> edt, controller, false, false, filter,
				                            CommitSource.of(loaded.getLocation(), revision != null && !revision.equals(loaded.getHead()) ? revision : null));
			}
		};
		panel.model.addListener(source -> {
			if (panel.model.getContent() != data) {
				show((BranchData)panel.model.getContent());
			}
		});
		pullRequests = new PullRequestsView(Collections.singletonList(new PullRequestRefresherFactory() {
			public String getTitle() {
				return "Bitbucket Server";
			}

			public boolean isConfigured(BranchEntry entry, GitContext context) {
				return ServerConnections.getConfiguration(entry, context) != null;
			}

			public boolean accepts(RefsSnapshot index) {
				return true;
			}

			public ProviderKind getKind() {
				return ProviderKind.BITBUCKET_SERVER;
			}

			public AbstractRefreshView.RefreshTask createRefresher(BranchEntry entry, boolean interactive, Set repositories, RepositorySessionFactory operations, PullRequestsView view, GitContext context, EdtContext progress) {
				return new PullRequestRefresher(entry, new PullRequestStore(ServerConnections.getConfiguration(entry, context)), interactive, repositories, operations, view, context, progress);
			}
		}), PullRequestActions.gitContext(model.getGraphCache().getDirectory(), edt), this, operations, edt) {
		};
		active = true;
		load();
	}

	/**
	 * Shows the repository of key; the items are loaded (in the background) when the repository
	 * is loaded and selected.
	 */
	public void update(@Nullable ContentKey key, boolean loaded, boolean selected) {
		repository = key;
		if (key == null || !loaded) {
			data = null;
			setItems(Collections.emptyList());
		}
		else if (selected) {
			load();
		}
	}

	private void load() {
		final ContentKey key = repository;
		if (!active || key == null) {
			return;
		}
		loaded = model.getGraphCache().getState();
		panel.setSelection(key);
		panel.refresh();
	}

	/** Loads the items again when the graph was reloaded since (its refs may have changed). */
	public void graphChanged() {
		if (model.getGraphCache().getState() != loaded) {
			load();
		}
	}

	/**
	 * Shows what the branch browser loaded (grouped by the tree builder: remotes, local branches,
	 * tags, ... and sections by path prefix); a model over the same items only updates the labels
	 * (their tracking counts came in).
	 */
	private void show(BranchData data) {
		if (data == null) {
			setItems(Collections.emptyList());
			return;
		}
		final boolean sameItems = this.data != null && this.data.getBranches() == data.getBranches();
		this.data = data;
		if (sameItems) {
			itemsChanged();
			return;
		}
		treeBuilder.populateTree(data, root, true, new HashSet<>());
		setItems(data.getBranches());
		if (pullRequests.getRepository() == null) {
			pullRequests.setRepository(loaded.getLocation());
		}
	}

	/**
	 * The branch view options (group by path-like name, compact sections, Git-Flow toggles) join
	 * the tree's context menu; the tree is built again when one changes.
	 */
	public void addOptions(@NotNull ViewSettings settings, @NotNull DependencyRegistry refresher) {
		optionsContributor = treeBuilder.createMenuContributor(settings, refresher);
		refresher.register("branches", changes -> Dispatch.asyncExec(this::load, this));
	}

	private void setItems(List items) {
		this.items = new ArrayList<>(items);
		fillTree();
		selectionChanged();
	}

	/** The items are shown again, after their details were changed. */
	public void itemsChanged() {
		refresh();
		fireSelection();
	}

	public void refresh() {
		if (tree == null || tree.isDisposed()) {
			return;
		}
		refresh(tree.getItems());
	}

	private static void refresh(TreeItem[] treeItems) {
		for (TreeItem treeItem : treeItems) {
			treeItem.setText(label(treeItem));
			refresh(treeItem.getItems());
		}
	}

	private void fillTree() {
		if (tree == null || tree.isDisposed()) {
			return;
		}
		tree.removeAll();
		if (items.isEmpty()) {
			return;
		}
		for (BranchTreeNode node : root.getChildren()) {
			addNode(new TreeItem(tree, SWT.NONE), node);
		}
	}

	private static void addNode(TreeItem treeItem, BranchTreeNode node) {
		treeItem.setData(node.getValue());
		treeItem.setText(label(treeItem));
		for (BranchTreeNode child : node.getChildren()) {
			addNode(new TreeItem(treeItem, SWT.NONE), child);
		}
		treeItem.setExpanded(true);
	}

	/** A branch item's text as it paints itself (tracking counts, tag message, markers), finding the groups above it in the tree. */
	private static String label(TreeItem treeItem) {
		final Object value = treeItem.getData();
		if (value instanceof BranchItem) {
			final com.miratra.common.gui.StyledText text = new com.miratra.common.gui.StyledText();
			((BranchItem)value).appendDetails(new DetailHost() {
				public <T> T find(Class<T> type) {
					for (TreeItem parent = treeItem.getParentItem(); parent != null; parent = parent.getParentItem()) {
						if (type.isInstance(parent.getData())) {
							return type.cast(parent.getData());
						}
					}
					return null;
				}
			}, text, null);
			return text.getText();
		}
		return value instanceof Target ? ((Target)value).getName() : String.valueOf(value);
	}

	private void selectionChanged() {
		final List selected = new ArrayList();
		if (tree != null && !tree.isDisposed()) {
			for (TreeItem treeItem : tree.getSelection()) {
				if (treeItem.getData() instanceof BranchItem) {
					selected.add(treeItem.getData());
				}
			}
		}
		final List empty = Collections.emptyList();
		state = repository == null ? SelectionState.EMPTY
				: new SelectionState(repository, bare, selected, BranchNameSupport.forBranches(BranchItem.collectBranches(items), null), new BranchCandidates(items), empty, empty, empty, empty, empty, empty,
				                     !selected.isEmpty(), false, !selected.isEmpty(), selected.size() == 1, selected.size() == 1, selected.size() == 1, !selected.isEmpty(), selected.size() == 1);
		changeListeners.fireChanged(state);
		fireSelection();
	}

	private void fireSelection() {
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.selectionChanged(state.getItems());
		}
	}

	private static void run(Runnable action) {
		if (action != null) {
			action.run();
		}
	}

	/** On double click the branch tree runs the Log window action target. */
	public void addAction(@NotNull ActionId id, @NotNull ActionId target, @NotNull LayoutMenu2 menu, @NotNull ActionsHelper helper) {
		defaultAction = () -> helper.run(target);
	}

	/** The branch tree's context menu is filled by the contributor each time it opens. */
	public void addMenuContributor(@NotNull ObjectConsumer contributor, @NotNull LayoutMenu2 menu) {
		menuContributor = contributor;
	}

	/** On the space key the branch tree runs the Log window action target. */
	public void addToggleAction(@NotNull ActionId id, @NotNull ActionId target, @NotNull LayoutMenu2 menu, @NotNull ActionsHelper helper) {
		toggleAction = () -> helper.run(target);
	}

	@NotNull
	public SelectionState getState() {
		return state;
	}

	@NotNull
	public List getItems() {
		return items;
	}

	/** The branch of the primary (or secondary) selected item, if it is local (or remote) as asked. */
	@Nullable
	public BranchInfo getBranch(boolean secondary, boolean remote) {
		final BranchItem item = secondary ? state.getSecondaryItem() : state.getItem();
		if (item == null || item.getBranch().isRemote() != remote) {
			return null;
		}
		final Branch branch = item.getBranch();
		final Branch tracked = item.getTrackedBranch();
		final ContentKey key = repository;
		return new BranchInfo() {
			public String getName() {
				return branch.getName();
			}

			public java.io.File getRepositoryDirectory() {
				return key.getDirectory();
			}

			public org.eclipse.jgit.lib.ObjectId getCommit() {
				return ObjectIds.toObjectId(item.getRefInfo().getCommit());
			}

			public String getTrackedBranch() {
				return tracked != null ? tracked.getName() : null;
			}
		};
	}

	/** The names of the remotes that the items' branches belong to; without a graph model (main window), the repository's configured remotes. */
	@NotNull
	public Set getRemoteNames() {
		final Set<String> names = new LinkedHashSet<>();
		if (model == null && repository != null) {
			names.addAll(JGitRepository.readConfig(JGitRepository.getGitDir(repository.getDirectory()), org.eclipse.jgit.util.FS.DETECTED).getSubsections("remote"));
		}
		for (BranchItem item : items) {
			if (item.getBranch().isRemote()) {
				names.add(item.getBranch().getRemoteName());
			}
		}
		return names;
	}

	public void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	public void addChangeListener(@NotNull ChangeObserver listener) {
		changeListeners.add(listener);
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}
}
