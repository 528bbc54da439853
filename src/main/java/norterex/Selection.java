package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.TabGroup;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in a log window, as its actions ask for it: the commit rows of the commits
 * panel, the files of the files table, the branches of the branches panel and the window's
 * repository; in a window without a Log, its repository and selected submodule.
 */
public final class Selection implements SelectionContext, ActionSource {
	private final LogView view;
	private final CommitsPanel commits;
	private final FileTable files;
	private final ActionCallback branches;
	private final BranchEntry entry;
	private final SubmoduleInfo submodule;

	public Selection(@NotNull ActionContext context, @NotNull LogView view, @NotNull TabGroup tabs, @NotNull CommitsPanel commits, @NotNull FileTable files,
	                 @NotNull ActionCallback branches, @NotNull CommentsPanel comments, @NotNull ViewSettings changes, @NotNull SettingsStore settings) {
		this.view = view;
		this.commits = commits;
		this.files = files;
		this.branches = branches;
		this.entry = null;
		this.submodule = null;
	}

	/** The selection of a window without a Log (the main window, the Branches window): its repository and the submodule selected there, if any; no rows, files or branches. */
	public Selection(@NotNull BranchEntry entry, @Nullable SubmoduleInfo submodule) {
		this.view = null;
		this.commits = null;
		this.files = null;
		this.branches = null;
		this.entry = entry;
		this.submodule = submodule;
	}

	public boolean hasSelection() {
		return commits != null && (!commits.getSelectedRows().isEmpty() || branches.getState().hasItems());
	}

	public boolean isRepositorySelected() {
		return branches.getState().getRepository() != null;
	}

	/** The window's repository. */
	@NotNull
	public BranchEntry getEntry(boolean refresh) {
		return view != null ? view.getCurrentBranch() : entry;
	}

	@NotNull
	public BranchEntry getBranch(boolean refresh) {
		return getEntry(refresh);
	}

	@NotNull
	public Location getLocation(boolean refresh) {
		return new Location(getEntry(refresh).getDirectory());
	}

	@Nullable
	public BranchInfo getBranch(boolean secondary, boolean remote) {
		return branches.getBranch(secondary, remote);
	}

	@NotNull
	public SelectionState getState() {
		return branches != null ? branches.getState() : SelectionState.EMPTY;
	}

	/** The remote refs among the selected branches. */
	@NotNull
	public SelectionState getUrls() {
		return branches.getState();
	}

	/** The selected commit rows. */
	@NotNull
	public List getItems() {
		return commits.getSelectedRows();
	}

	@NotNull
	public List getSelectedItems(boolean selectable, boolean flag) {
		final List result = new ArrayList();
		for (Object row : getItems()) {
			if (!selectable || row instanceof SelectionItem && SelectionItem.isSelectable((SelectionItem)row)) {
				result.add(row);
			}
		}
		return result;
	}

	/** The only selected row, as a SelectionItem. */
	@Nullable
	public SelectionItem getItem(boolean selectable, boolean flag) {
		final List rows = getSelectedItems(selectable, flag);
		return rows.size() == 1 && rows.get(0) instanceof SelectionItem ? (SelectionItem)rows.get(0) : null;
	}

	@Nullable
	public CommitEntry getCommitEntry(boolean selectable, boolean flag) {
		final SelectionItem item = getItem(selectable, flag);
		return item != null ? item.getCommitEntry() : null;
	}

	/** The selected rows that are branches. */
	@NotNull
	public List getBranches(boolean selectable, boolean flag) {
		final List result = new ArrayList();
		for (Object row : getSelectedItems(selectable, flag)) {
			if (row instanceof SelectedBranch) {
				result.add(row);
			}
		}
		return result;
	}

	/** The selected file or submodule entry. */
	@Nullable
	public SubmoduleInfo getItem() {
		return files != null ? entry(files.getSelectedItem()) : submodule;
	}

	/** The only file of the table, when it is not selected. */
	@Nullable
	public SubmoduleInfo getSecondaryItem() {
		final List all = files.getAllItems();
		return all.size() == 1 ? entry(all.get(0)) : null;
	}

	/** A row of the files table, unless removed; its current commit is the selected commit (for a submodule, the commit that records it). */
	@Nullable
	private SubmoduleInfo entry(Object row) {
		if (!(row instanceof LogEntry) || ((LogEntry)row).getNewPath() == null) {
			return null;
		}
		final SubmoduleInfo entry = SubmoduleInfo.fromSource((LogEntry)row);
		final CommitEntry commit = getCommitEntry(true, false);
		return commit == null ? entry : new SubmoduleInfo(entry.getName(), entry.getHead(), entry.getModules(), commit.getCommit(),
				entry.getEntries(), entry.getBaseCommit(), entry.getKind(), entry.getStatus(), entry.getMessage());
	}

	@Nullable
	public SubmoduleInfo getSubmodule() {
		return getItem();
	}
}
