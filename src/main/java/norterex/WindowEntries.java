package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository selected in the main window as the repository view actions read it: its node,
 * the selected files, the entries picked for the running action (stashes as tags, shelves as
 * markers) and its stashes. refresh() tells the selection listeners.
 */
class WindowEntries implements CurrentEntryProvider, ItemView {
	final RepositoryWindowActions.Host host;
	final WindowSelection selection;
	/** The entries the user picked for the action running. */
	final List<Object> picked = new ArrayList<>();
	private final Function<File, RepoNode> nodes;
	private final List<UpdateListener> listeners = new ArrayList<>();
	private List<DetailedItemInfo> items = Collections.emptyList();

	<H extends RepositoryWindowActions.Host & WindowSelection> WindowEntries(@NotNull H host, @NotNull Function<File, RepoNode> nodes) {
		this.host = host;
		this.selection = host;
		this.nodes = nodes;
	}

	public boolean shouldSelect() {
		return getRepoNode() != null;
	}

	@SuppressWarnings("unchecked")
	public @NotNull <S> S getSelection() {
		return (S) getState();
	}

	public @NotNull SelectionState getSelectionState() {
		return getState();
	}

	public @NotNull SelectionState getState() {
		final List<Object> stashes = new ArrayList<>();
		final List<Object> shelves = new ArrayList<>();
		for (Object entry : picked) {
			(entry instanceof Shelve ? shelves : stashes).add(entry);
		}
		final List<Object> none = Collections.emptyList();
		return new SelectionState(null, false, none, null, new BranchCandidates(none), none, none, none, stashes, none, shelves, false, false, false, false, false, false, false, false);
	}

	/** The current branch of the repository; null when HEAD is detached. */
	public @Nullable Branch getRef() {
		final RepoNode node = getRepoNode();
		return node != null ? node.getCurrentBranch() : null;
	}

	public @NotNull Set<BranchEntry> getSelectedBranches() {
		final RepoNode node = getRepoNode();
		return node != null ? Collections.singleton(node) : Collections.emptySet();
	}

	public @NotNull Set getSelectedItems() {
		return new LinkedHashSet<>(picked);
	}

	public @Nullable BranchEntry getBranchEntry() {
		return getRepoNode();
	}

	public @NotNull BranchEntry requireBranchEntry() {
		return Assertions.notNull(getRepoNode());
	}

	public @Nullable RepoNode getCurrent() {
		return getRepoNode();
	}

	public @Nullable RepoNode getCurrentRepo() {
		return getRepoNode();
	}

	public @Nullable RepoNode getCurrentNode() {
		return getRepoNode();
	}

	public @Nullable RepoNode getCurrentEntry() {
		return getRepoNode();
	}

	public @Nullable RepoNode getSelectedNode() {
		return getRepoNode();
	}

	/** The node of the selected Git repository; null if none is selected. */
	public @Nullable RepoNode getRepoNode() {
		final File root = host.getSelectedRepository();
		return root != null && RepositoryWindowActions.kindOf(root) == VcsType.GIT ? nodes.apply(root) : null;
	}

	public @NotNull Collection<RepoNode> getSelectedNodes() {
		final RepoNode node = getRepoNode();
		return node != null ? Collections.singletonList(node) : Collections.emptyList();
	}

	/** The main window shows the whole repository: its root. */
	public @Nullable RepoSelection getSelectedEntry() {
		return getRepoNode() != null ? () -> RepoPath.ROOT : null;
	}

	public @NotNull Set getSelectedRepositories() {
		return new LinkedHashSet<>(getRepositories());
	}

	/** The main window lists repositories, no groups. */
	public @NotNull Set getSelectedGroups() {
		return Collections.emptySet();
	}

	public @NotNull Collection getRepositories() {
		final RepoNode node = getRepoNode();
		return node != null ? Collections.singletonList(node.getRepository()) : Collections.emptyList();
	}

	public @NotNull FileSelection getFileSelection() {
		return () -> selection.getSelectedPaths().size();
	}

	public @NotNull EntrySelection getEntrySelection() {
		return () -> {
			final List<String> paths = selection.getSelectedPaths();
			return paths.isEmpty() ? null : () -> RepoPath.of(paths.get(0));
		};
	}

	public @NotNull ItemView getItemView() {
		return this;
	}

	/** The stashes of the selected Git repository, the latest first. */
	@NotNull List<StashEntry> stashes() {
		final RepoNode root = getRepoNode();
		final List<StashEntry> stashes = new ArrayList<>();
		if (root != null) {
			final JGitRepository repository = JGitRepository.open(root.getDirectory());
			try {
				for (Object stash : Branches.getStashes(repository)) {
					stashes.add(new StashEntry((StashInfo) stash));
				}
			} finally {
				repository.dispose();
			}
		}
		return stashes;
	}

	public @NotNull Stashes getStashes() {
		return new Stashes() {
			public boolean hasStashes() {
				return !stashes().isEmpty();
			}

			public @NotNull List<StashEntry> getAll() {
				return stashes();
			}

			public @Nullable StashEntry getTop() {
				final List<StashEntry> all = stashes();
				return all.isEmpty() ? null : all.get(0);
			}
		};
	}

	public void setMessage(@NotNull String message) {
		Dialogs.showMessage(AppInfo.getName(), message, null, false, host.getShell());
	}

	public void addSelectionListener(@NotNull UpdateListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		for (UpdateListener listener : new ArrayList<>(listeners)) {
			listener.updated();
		}
	}

	// ItemView: the one selected file of the status table, or the item a loader set for it

	public @Nullable DetailedItemInfo getItemInfo() {
		final RepoNode node = getRepoNode();
		final List<String> paths = selection.getSelectedPaths();
		if (node == null || paths.size() != 1) {
			return null;
		}
		for (DetailedItemInfo item : items) {
			if (item.getPath().getPath().equals(paths.get(0))) {
				return item;
			}
		}
		return LocalChangeActions.ChangeItems.create(node.getDirectory(), paths.get(0), node.getRepository(), true);
	}

	/** Whether the selected file's working tree state is one of the statuses (StatusTypes). */
	public boolean matchesStatus(Set statuses) {
		final DetailedItemInfo item = getItemInfo();
		return item != null && statuses.contains(item.getSnapshot());
	}

	@SuppressWarnings("unchecked")
	public void setItems(List items) {
		this.items = new ArrayList<>(items);
	}

	public void update() {
		refresh();
	}

	public boolean isDisposed() {
		return host.getShell() == null || host.getShell().isDisposed();
	}
}
