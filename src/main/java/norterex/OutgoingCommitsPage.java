/*
 * Base for a page that lists commits in a CommitTable, with subclasses supplying how rows load,
 * display and move. refresh is the core, and host refresh events and selection callbacks route
 * into it. It compares the host's modification count, the selected ids and the filter with the
 * last load, reloads only on a change or when forced, and keeps the same commits selected across
 * reloads. The table field is filled by JournalTab and must exist before table-using methods run.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.PopupNotifier;
import com.miratra.q.gui.TabIcon;
import com.miratra.q.gui.ToolbarButton;
import com.miratra.q.gui.ViewState;
import com.miratra.q.gui.ViewTab;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OutgoingCommitsPage<R, U, K extends ContentKey>
	implements Activatable, Refreshable
{
	protected abstract void setupTable(DetailOptions detailOptions, CommitTable commitTable);
	protected abstract String getCommitText(R commitItem);
	protected abstract List loadCommits(Commit commit, RepoPath repoPath);
	protected abstract RepoPath getFilter();

	protected abstract Set getSelectedIds();
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	private final RepoHost host;

	@NotNull
	final DetailOptions repository;

	@NotNull
	private final PopupNotifier popups = new PopupNotifier();

	/**
	 * Null until JournalTab.buildControl assigns it.
	 */
	CommitTable table;

	@Nullable
	private CommitListener commitListener;

	/**
	 * Together with lastSelection, lastFilter and loaded, this is a snapshot of the last load that
	 * refresh compares against to skip reloads giving the same rows.
	 */
	private long lastRevision;

	@NotNull
	private Set lastSelection = new HashSet();

	@NotNull
	private RepoPath lastFilter = RepoPath.DEFAULT;

	/**
	 * False until a load returns rows, and false again after loadCommits returns null, which makes
	 * the next refresh load once more.
	 */
	private boolean loaded;

	protected OutgoingCommitsPage(@NotNull RepoHost host, @NotNull DetailOptions repository)
	{
		this.host = host;
		this.repository = repository;

		this.host.addListener(this);
	}

	protected abstract void moveCommit(@NotNull R paramCommitItem1, @NotNull R paramCommitItem2, boolean paramBoolean1, boolean paramBoolean2, @NotNull U paramUndoable);

	protected abstract void applyChange(K paramContentKey, @NotNull Commit paramCommit);

	/**
	 * Returns true when the selection has no disabled reason; otherwise it shows an error with
	 * that reason and returns false so the caller can stop.
	 */
	public static boolean checkEditable(@NotNull String caption, @NotNull CommitSelection selection, @NotNull EdtContext notifier)
	{
		String reason = selection.getDisabledReason();
		if (reason == null) {
			return true;
		}

		MessageDialogs.showError(caption, "At least one selected commit can't be modified.", reason, false, notifier);

		return false;
	}

	@Override
	public final void afterRefresh()
	{
		refresh(null, false);
	}

	@Override
	public final void beforeRefresh() { }

	/** A refresh asked for explicitly reloads even when nothing seems changed. */
	@Override
	public final void onRefresh()
	{
		refresh(null, true);
	}

	public abstract EdtContext getContext();

	@Override
	public final void afterBackgroundRefresh()
	{
		// Moves to the UI thread first, since refresh asserts that it runs there.
		Dispatch.asyncExec(() -> refresh(null, false));
	}

	public boolean isMoveAllowed()
	{
		return false;
	}

	/**
	 * The dragged commit's own disabled reason takes precedence over the target's move reason;
	 * with neither, no popup is shown.
	 */
	private void showDropError(CommitMoveDropHandler moveTarget)
	{
		String message = moveTarget.getDisabledReason();
		if (message == null) {
			message = moveTarget.getMoveReason();
		}

		if (message != null)
		{
			this.popups.show(message, 0, false, this.table.getShell(), new DropErrorListener(this));
		}
	}

	@NotNull
	protected final List getItems()
	{
		// A copy, so callers can change the list without touching the table's rows.
		ArrayList items = new ArrayList(this.table.getItems());
		@NotNull List items2 = items;
		return items2;
	}

	@NotNull
	protected final List getAllCommits()
	{
		// Copies the table's selected rows only, not all rows.
		ArrayList commits = new ArrayList(this.table.getSelectedItems());
		@NotNull List commits2 = commits;
		return commits2;
	}

	private void selectCommits(@NotNull Set selectedIds)
	{
		List items = this.table.getItems();
		Map commitItemsById = new HashMap();

		Object item;
		// Indexes the rows by commit; a later row with the same commit replaces an earlier one in
		// the map.
		for (Iterator iterator = items.iterator(); iterator.hasNext(); commitItemsById.put(commitOf(item), item)) {
			item = iterator.next();
		}

		Set selectedCommits = this.mapToCommits(selectedIds, commitItemsById);
		this.table.setSelectedItems(selectedCommits);
	}

	/**
	 * Ids without a matching row are skipped, so a commit that vanished in a reload simply loses
	 * its selection.
	 */
	private Set mapToCommits(Set selectedIds, Map commitItemsById)
	{
		Set selectedCommits = new HashSet();
		Iterator iterator = selectedIds.iterator();

		while (iterator.hasNext()) {
			Commit selectedId = (Commit)iterator.next();
			Object item = commitItemsById.get(selectedId);
			if (item != null) {
				selectedCommits.add(item);
			}
		}

		return selectedCommits;
	}

	protected final Set getCommitIds()
	{
		Set ids = new HashSet();
		Iterator iterator = this.table.getSelectedItems().iterator();

		while (iterator.hasNext()) {
			ids.add(commitOf(iterator.next()));
		}

		return ids;
	}

	/** The commit of a row: a Journal node or a commit row. */
	static Commit commitOf(Object row)
	{
		// Any row that isn't a GraphNode is cast to CommitRow, so any other type throws
		// ClassCastException.
		return row instanceof GraphNode ? ((GraphNode)row).getCommit() : ((CommitRow)row).getCommitId();
	}

	private void applyVisibility(boolean visible)
	{
	}

	static void invokeApplyVisibility(OutgoingCommitsPage page, boolean visible)
	{
		page.applyVisibility(visible);
	}

	static void invokeShowDropError(OutgoingCommitsPage page, CommitMoveDropHandler dropHandler)
	{
		page.showDropError(dropHandler);
	}

	public final void activate()
	{
		this.applyVisibility(true);
	}

	public final void deactivate()
	{
		this.applyVisibility(false);
	}

	public final void setCommitListener(@NotNull CommitListener listener)
	{
		// Only one listener may ever be set; a second call fails the assertion.
		Assertions.assertTrue((this.commitListener == null));
		this.commitListener = listener;
		this.commitListener.attach(this);
	}

	public final void removeItems(@NotNull Collection actions)
	{
		Iterator iterator = actions.iterator();

		while (iterator.hasNext()) {
			ActionBase action = (ActionBase)iterator.next();
			this.table.removeItem(action);
		}

	}

	public final void addItem(@NotNull ActionBase action)
	{
		this.table.addItem(action);
	}

	public final void addButton(ToolbarButton button)
	{
		this.table.addButton(button);
	}

	public final void setTableListener(@NotNull TableListener listener)
	{
		this.table.setTableListener(listener);
	}

	/** The listener follows the selected rows from now on. */
	protected final void runWithCommits(@NotNull TableListener listener)
	{
		setTableListener(listener);
	}

	public final ViewTab createJournalTab(@NotNull String caption, @Nullable ViewState view, @NotNull TabIcon icon)
	{
		return new JournalTab(this, caption, "Journal", icon, view);
	}

	/** The selected rows in table order. */
	@NotNull
	protected final List getSelectedCommits()
	{
		return new ArrayList(this.table.getSelectedItems());
	}

	/** The rows are reloaded whenever the selection of the model changes. */
	public void setSelectionModel(@NotNull CurrentEntryProvider selectionModel)
	{
		selectionModel.addSelectionListener(() -> refresh(null, false));
	}

	/** A new selection reloads the rows once the table exists. */
	public void setSelection(@NotNull SelectionModel selection)
	{
		if (this.table != null) {
			refresh(null, false);
		}
	}

	public final CommitTable getTable()
	{
		return this.table;
	}

	/**
	 * force reloads even when nothing changed; a non-null selectedId is selected instead of the
	 * previously selected commits.
	 */
	public void refresh(@Nullable Commit selectedId, boolean force)
	{
		Dispatch.assertUiThread();
		if (this.table.isDisposed()) {
			return;
		}

		// Copied so the stored snapshot doesn't follow later changes to the returned set.
		HashSet selection = new HashSet(getSelectedIds());
		RepoPath filter = getFilter();
		long revision = this.host.getModificationCount();
		// Example: with the same modification count, selected ids and filter after a successful
		// load, and force false, nothing is loaded and only a given selectedId gets selected.
		if (this.lastRevision == revision && Objects2.equal(selection, this.lastSelection) && Objects2.equal(filter, this.lastFilter) && this.loaded && !force)
		{
			if (selectedId != null) {
				selectCommits(Collections.singleton(selectedId));
			}

			return;
		}
		// The snapshot is updated before loading, so it changes even when loadCommits returns
		// null; loaded stays false then, so the next refresh still reloads.
		this.lastRevision = revision;
		this.lastSelection = selection;
		this.lastFilter = filter;

		List commits = loadCommits(selectedId, filter);
		if (commits == null)
		{
			this.loaded = false;
			this.table.setItems(Collections.emptyList());
			return;
		}
		this.loaded = true;

		// The selection is captured before setItems replaces the rows, then restored by commit
		// unless an explicit selectedId is given.
		Set commitIds = getCommitIds();
		this.table.setItems(commits);
		selectCommits(selectedId != null ? Collections.singleton(selectedId) : commitIds);
	}
}
