package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a repository window currently shows and has selected: its current repository, selected
 * nodes, entries, branches and stashes. Listeners hear of every change of the selection.
 */
public interface CurrentEntryProvider extends EntryProvider, ActionSource, ActionTarget, SelectionProvider, ActionState {
	/** The selection as the caller reads it: a SelectionState for branch views, a CommitSelection for logs. */
	@NotNull <S> S getSelection();

	@NotNull SelectionState getSelectionState();

	@NotNull SelectionState getState();

	@Nullable Branch getRef();

	@NotNull Set<BranchEntry> getSelectedBranches();

	@NotNull Set getSelectedItems();

	@Nullable BranchEntry getBranchEntry();

	/** The branch entry, which the caller knows to be there. */
	@NotNull BranchEntry requireBranchEntry();

	@Nullable RepoNode getCurrent();

	@Nullable RepoNode getCurrentRepo();

	@Nullable RepoNode getCurrentNode();

	@Nullable RepoNode getCurrentEntry();

	@Nullable RepoNode getSelectedNode();

	@Nullable RepoNode getRepoNode();

	@NotNull Collection<RepoNode> getSelectedNodes();

	@Nullable RepoSelection getSelectedEntry();

	@NotNull Set getSelectedRepositories();

	@NotNull Set getSelectedGroups();

	@NotNull Collection getRepositories();

	@NotNull FileSelection getFileSelection();

	@NotNull EntrySelection getEntrySelection();

	@NotNull ItemView getItemView();

	@NotNull Stashes getStashes();

	/** Shows the message to the user in the window's status. */
	void setMessage(@NotNull String message);

	void addSelectionListener(@NotNull UpdateListener listener);

	/** Reads the current state again and tells the listeners. */
	void refresh();

	interface FileSelection {
		int getCount();
	}

	interface EntrySelection {
		@Nullable EntryItem getFirstEntry();
	}

	interface Stashes {
		boolean hasStashes();

		@NotNull List<StashEntry> getAll();

		/** The latest stash. */
		@Nullable StashEntry getTop();
	}
}
