/*
 * Builds the Log window's own actions in the constructor and registers each one under its id in
 * the inherited registry. Each action is a label plus a lambda that acts on the view, the commits
 * panel or the files panel when it runs. Lookups by id go straight to the registry. The copy
 * actions and the parent and child navigation all start from the commits panel's selected rows,
 * and any row without a commit entry is skipped.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.ClipboardUtil;

/**
 * The actions of the Log window's menus that act on the window itself: refresh, tool bar,
 * unchanged files, copying from the selected commits and moving the selection.
 */
final class LogActionSet extends AbstractActionSet implements ActionLookup {
	private final LogView view;
	private final CommitsPanel commitsPanel;
	private final CommitFilesPanel filesPanel;

	LogActionSet(ActionRegistry registry, LogView view, CommitsPanel commitsPanel, CommitFilesPanel filesPanel) {
		super(registry);
		this.view = view;
		this.commitsPanel = commitsPanel;
		this.filesPanel = filesPanel;
		// Refresh does nothing more than clear the view's busy state.
		addMainAction(LogActionIds.REFRESH, action("Refresh", () -> view.setBusy(false)));
		addMainAction(GlobalActionIds.SHOW_TOOLBAR, toggle("Show Toolbar", () -> view.toolBar.getVisible(), () -> {
			view.toolBar.setVisible(!view.toolBar.getVisible());
			// A full relayout lets the other controls take the tool bar's space when it is hidden,
			// and give it back when it is shown.
			view.getShell().layout(true, true);
		}));
		addMainAction(LogActionIds.UNCHANGED_FILES, toggle("Unchanged Files", filesPanel::isShowUnchanged, () -> filesPanel.setShowUnchanged(!filesPanel.isShowUnchanged())));
		// The copy codes are 0 for the id, 1 for the message and 2 for the author name.
		addMainAction(LogActionIds.COPY_ID, action("Copy ID", () -> copy(0)));
		addMainAction(LogActionIds.COPY_MESSAGE, action("Copy Message", () -> copy(1)));
		addMainAction(LogActionIds.COPY_NAME, action("Copy Name", () -> copy(2)));
		// The panel's selectIndex decides what happens past the first or last row.
		addMainAction(LogActionIds.NEXT_COMMIT, action("Next Commit", () -> commitsPanel.selectIndex(commitsPanel.getSelectionIndex() + 1)));
		addMainAction(LogActionIds.PREVIOUS_COMMIT, action("Previous Commit", () -> commitsPanel.selectIndex(commitsPanel.getSelectionIndex() - 1)));
		addMainAction(LogActionIds.SELECT_PARENT_COMMIT, action("Select Parent Commit", () -> selectRelated(true)));
		addMainAction(LogActionIds.SELECT_CHILD_COMMIT, action("Select Child Commit", () -> selectRelated(false)));
	}

	@Override
	public ActionBase get(ActionId id) {
		return actionRegistry.get(id);
	}

	@Override
	public Object getKey(ActionId id) {
		return actionRegistry.getKey(id);
	}

	ActionRegistry getRegistry() {
		return actionRegistry;
	}

	private static ActionBase action(String label, Runnable runnable) {
		return new ActionBase(label) {
			@Override
			protected void runAction() {
				runnable.run();
			}
		};
	}

	/**
	 * The check mark is read at creation and read again after every run, so it follows the real
	 * state even if the runnable leaves that state unchanged.
	 */
	private static ActionBase toggle(String label, java.util.function.BooleanSupplier state, Runnable runnable) {
		ActionBase action = new ActionBase(label) {
			@Override
			protected void runAction() {
				runnable.run();
				setChecked(state.getAsBoolean());
			}
		};
		action.setToggle(true);
		action.setChecked(state.getAsBoolean());
		return action;
	}

	/**
	 * Returns a raw list holding only CommitEntry objects, in selection order; every row must be a
	 * GraphRowImpl.
	 */
	private List selectedEntries() {
		List entries = new ArrayList();
		for (Object row : commitsPanel.getSelectedRows()) {
			CommitEntry entry = ((GraphRowImpl)row).getEntry();
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/** Copies the ids (0), messages (1) or author names (2) of the selected commits, one per line. */
	void copy(int what) {
		StringBuilder text = new StringBuilder();
		for (Object entry : selectedEntries()) {
			CommitEntry commit = (CommitEntry)entry;
			// A newline goes only between entries, so two selected ids give "a\nb" with no
			// trailing newline.
			if (text.length() > 0) {
				text.append('\n');
			}
			// Any code other than 0 or 1 falls through to the author.
			text.append(what == 0 ? commit.getId().getSha() : what == 1 ? commit.getMessage() : commit.getAuthor());
		}
		// With no selected commits the clipboard is left untouched.
		if (text.length() > 0) {
			ClipboardUtil.copyText(text.toString(), view.getDisplay());
		}
	}

	/** Selects the first parent, or the first shown child, of the single selected commit. */
	private void selectRelated(boolean parent) {
		List entries = selectedEntries();
		// Zero or several selected commits make this a no-op.
		if (entries.size() != 1) {
			return;
		}
		CommitEntry selected = (CommitEntry)entries.get(0);
		if (parent) {
			if (!selected.getParents().isEmpty()) {
				// Only the first parent is used, so a merge's other parents are never selected
				// this way.
				commitsPanel.selectCommit(selected.getParents().get(0));
			}
			return;
		}
		// Rows are scanned in the panel's order, and the first row listing the selected commit as
		// a parent wins. With several children, the earliest shown one is chosen.
		for (Object row : commitsPanel.getRows()) {
			CommitEntry entry = ((GraphRowImpl)row).getEntry();
			if (entry != null && entry.getParents().contains(selected.getCommit())) {
				commitsPanel.selectCommit(entry.getCommit());
				return;
			}
		}
	}
}
