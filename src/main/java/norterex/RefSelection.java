/*
 * Loads a repository snapshot at construction and again on each refresh, keeping the matched
 * branch items, the remotes named remoteName, the stashes and a root RepoNode in fields that the
 * getters read. The many view interfaces all answer from that one state: every node getter returns
 * the same root node, the ref selection answers from the remote list, and the selection flags
 * follow how many refs matched. Refresh reloads first and then notifies the listeners added
 * through addSelectionListener.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of Branches window rows (refs) or of one remote of the main window's
 * repository, as the first-commit branch view actions (push, Gerrit, remote dialogs) read it.
 */
final class RefSelection implements CurrentEntryProvider, ViewContext, ViewContext.RefSelection {
	private final RepositoryWindowActions.Host host;
	private final File root;
	private final Collection<String> refs;
	private final String remoteName;
	/**
	 * Notified after each refresh; a listener added while they are being notified is not called in
	 * that round.
	 */
	private final List<UpdateListener> listeners = new ArrayList<>();
	private final List<Object> files = new ArrayList<>();
	private BranchEntry entry;
	private List<BranchItem> items;
	private List<UrlEntry> remotes;
	private List<StashEntry> stashes;
	private SelectionState state;
	private RepoNode node;

	RefSelection(@NotNull RepositoryWindowActions.Host host, @NotNull File root, @Nullable String ref, @Nullable String remoteName) {
		// A null ref gives an empty selection, so no branch matches and no items are loaded.
		this(host, root, ref != null ? List.of(ref) : List.of(), remoteName);
	}

	/** The refs (full names) selected together, e.g. several rows of the Branches window. */
	RefSelection(@NotNull RepositoryWindowActions.Host host, @NotNull File root, @NotNull Collection<String> refs, @Nullable String remoteName) {
		this.host = host;
		this.root = root;
		this.refs = refs;
		this.remoteName = remoteName;
		// The fields are filled before the constructor returns, so every getter can rely on them
		// afterwards.
		load();
	}

	/** Reads the refs, remotes and stashes of the repository and selects the ref or remote in them. */
	private synchronized void load() {
		// The request opened here is closed in the finally block, whether loading succeeds or
		// fails.
		final GraphRequest request = RemoteActions.operations(root).open(() -> root);
		try {
			final JGitRepository repository = request.getRepository();
			entry = BranchEntry.load(root, repository, request.getConfigLookup());
			items = new ArrayList<>();
			for (Branch branch : entry.getRefs()) {
				// Matching is on the full ref name, so a short name in refs matches nothing.
				if (refs.contains(branch.getFullName())) {
					// Each matched ref is resolved and parsed to its commit, whose listing goes
					// into the item.
					final RevCommit commit = repository.getJGitRepository().parseCommit(repository.getJGitRepository().resolve(branch.getFullName()));
					items.add(new BranchItem(new ResolvedRef(ObjectIds.toCommit(commit), branch), repository.createListing(commit), null, null, null, null, branch.equals(entry.getCurrentBranch()), false));
				}
			}
			remotes = new ArrayList<>();
			// Remotes are matched by name; a null remoteName matches none and leaves the list
			// empty.
			for (Object remote : RemoteChooser.collectEntries(entry.getRepoView(), true)) {
				if (((UrlEntry) remote).getName().equals(remoteName)) {
					remotes.add((UrlEntry) remote);
				}
			}
			stashes = new ArrayList<>();
			for (Object stash : Branches.getStashes(repository)) {
				stashes.add(new StashEntry((StashInfo) stash));
			}
			final List<Object> none = List.of();
			// The flags follow the item count: those using !items.isEmpty() hold for one or more
			// selected refs, those using items.size() == 1 hold only for exactly one. With two
			// refs selected, the first kind are true and the second kind false.
			state = new SelectionState(() -> root, false, items, BranchNameSupport.forBranches(entry.getRefs(), entry.getCurrentBranch()), new BranchCandidates(items),
					none, none, remotes, none, none, none, !items.isEmpty(), false, !items.isEmpty(), items.size() == 1, items.size() == 1, items.size() == 1, !items.isEmpty(), items.size() == 1);
			node = RepoNode.create(root, RepoPath.ROOT, GitRepository.create(root, LocalChangeActions.REPOSITORIES, RemoteActions.gitContext(root), LocalChangeActions.problemSink()), FS.DETECTED);
		}
		catch (IOException ex) {
			// An unreadable repository fails construction or refresh with an unchecked exception
			// that keeps the root and the cause.
			throw new IllegalStateException("The refs of " + root + " could not be read: " + ex.getMessage(), ex);
		}
		finally {
			request.close();
		}
	}

	@Override
	public void refresh() {
		load();
		// Iterates over a copy, so a listener may add listeners without disturbing this loop.
		for (UpdateListener listener : new ArrayList<>(listeners)) {
			listener.updated();
		}
	}

	@Override
	public void addSelectionListener(@NotNull UpdateListener listener) {
		listeners.add(listener);
	}

	/** A repository newly shown takes the selection only while no ref or remote is selected here. */
	@Override
	public boolean shouldSelect() {
		// True only when the state reports no items and no remote matched remoteName.
		return !state.hasItems() && remotes.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public @NotNull <S> S getSelection() {
		// Unchecked: a caller that expects a type other than SelectionState gets a
		// ClassCastException where it uses the result.
		return (S) state;
	}

	@Override
	public @NotNull SelectionState getSelectionState() {
		return state;
	}

	@Override
	public @NotNull SelectionState getState() {
		return state;
	}

	@Override
	public @Nullable Branch getRef() {
		// With several refs selected, the first one in the order of the repository's ref list
		// stands for the selection.
		return items.isEmpty() ? null : items.get(0).getBranch();
	}

	@Override
	public @NotNull Set<BranchEntry> getSelectedBranches() {
		return Set.of(entry);
	}

	@Override
	public @NotNull Set getSelectedItems() {
		return new LinkedHashSet<>(items);
	}

	@Override
	public @Nullable BranchEntry getBranchEntry() {
		return entry;
	}

	@Override
	public @NotNull BranchEntry requireBranchEntry() {
		return entry;
	}

	@Override
	public @Nullable RepoNode getCurrent() {
		return node;
	}

	@Override
	public @Nullable RepoNode getCurrentRepo() {
		return node;
	}

	@Override
	public @Nullable RepoNode getCurrentNode() {
		return node;
	}

	@Override
	public @Nullable RepoNode getCurrentEntry() {
		return node;
	}

	@Override
	public @Nullable RepoNode getSelectedNode() {
		return node;
	}

	@Override
	public @Nullable RepoNode getRepoNode() {
		return node;
	}

	@Override
	public @NotNull Collection<RepoNode> getSelectedNodes() {
		// Holds the same root node that the single-node getters return.
		return List.of(node);
	}

	/** The selection lies in the repository as a whole: its root path. */
	@Override
	public @Nullable RepoSelection getSelectedEntry() {
		return () -> RepoPath.ROOT;
	}

	@Override
	public @NotNull Set getSelectedRepositories() {
		return Set.of(node);
	}

	/** A ref or remote belongs to no repository group. */
	@Override
	public @NotNull Set getSelectedGroups() {
		return Set.of();
	}

	@Override
	public @NotNull Collection getRepositories() {
		return List.of(node);
	}

	/** Refs and remotes are selected, the file rows set by setItems are not. */
	@Override
	public @NotNull FileSelection getFileSelection() {
		return () -> 0;
	}

	@Override
	public @NotNull EntrySelection getEntrySelection() {
		return () -> null;
	}

	/** The file rows the window shows with the selection; the first one is the focused one. */
	@Override
	public @NotNull ItemView getItemView() {
		return new ItemView() {
			@Override
			public @Nullable DetailedItemInfo getItemInfo() {
				// Only a first row that is a DetailedItemInfo counts; any other first row gives no
				// item info.
				return !files.isEmpty() && files.get(0) instanceof DetailedItemInfo ? (DetailedItemInfo) files.get(0) : null;
			}

			@Override
			public boolean matchesStatus(Set statuses) {
				final DetailedItemInfo info = getItemInfo();
				return info != null && statuses.contains(info.getSnapshot());
			}

			@Override
			public void setItems(List items) {
				files.clear();
				files.addAll(items);
			}

			@Override
			public void update() {
				// Reloads all state and then notifies the selection listeners.
				refresh();
			}

			@Override
			public boolean isDisposed() {
				return host.getShell().isDisposed();
			}
		};
	}

	@Override
	public @NotNull Stashes getStashes() {
		return new Stashes() {
			@Override
			public boolean hasStashes() {
				return !stashes.isEmpty();
			}

			@Override
			public @NotNull List<StashEntry> getAll() {
				// The list as it stands now; a later refresh builds a new list and leaves this one
				// unchanged.
				return stashes;
			}

			@Override
			public @Nullable StashEntry getTop() {
				// The first entry from Branches.getStashes is taken as the top.
				return stashes.isEmpty() ? null : stashes.get(0);
			}
		};
	}

	@Override
	public void setMessage(@NotNull String message) {
		// Every message appears as a dialog titled Remotes on the host's shell.
		Dialogs.showMessage("Remotes", message, null, false, host.getShell());
	}

	@Override
	public void showMessage(@NotNull String message) {
		setMessage(message);
	}

	@Override
	public Shell getShell() {
		return host.getShell();
	}

	@Override
	public @NotNull ViewContext.RefSelection getRefSelection() {
		return this;
	}

	@Override
	public boolean isSingleSelection() {
		// Single and multi selection count matched remotes only, not refs.
		return remotes.size() == 1;
	}

	@Override
	public boolean isMultiSelection() {
		return remotes.size() > 1;
	}

	@Override
	public @Nullable UrlEntry getSelected(boolean includePlain, boolean includeMarked) {
		// Both flags are ignored: the first matched remote is returned whatever they ask for.
		return remotes.isEmpty() ? null : remotes.get(0);
	}

	@Override
	public String toString() {
		return "selection " + refs + " " + remoteName + " of " + root;
	}
}
