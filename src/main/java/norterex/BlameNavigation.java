package norterex;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Moves a blame view through the history of its file, newest first, and remembers the revisions
 * it came from so that each move can be undone. A null revision is the working tree.
 */
public class BlameNavigation {
	private final LinkedList<Commit> undo = new LinkedList<>();
	private BlameView view;
	private HistoryProvider history;
	private EdtContext context;

	public void attach(BlameView view, HistoryProvider history, EdtContext context) {
		this.view = view;
		this.history = history;
		this.context = context;
	}

	public BlameView getView() {
		return view;
	}

	public boolean canGoToNext() {
		return view.getRevision() != null;
	}

	public void goToNext() {
		int index = index();
		goTo(index > 0 ? commits().get(index - 1) : null);
	}

	public boolean canGoToPrevious() {
		return index() + 1 < commits().size();
	}

	public void goToPrevious() {
		goTo(commits().get(index() + 1));
	}

	/** Whether there is a commit before the one that last changed the current line. */
	public boolean canGoToPreceding() {
		return preceding() != null;
	}

	public void goToPreceding() {
		goTo(preceding());
	}

	public boolean canGoToFirst() {
		List<Commit> commits = commits();
		return !commits.isEmpty() && index() != commits.size() - 1;
	}

	public void goToFirst() {
		List<Commit> commits = commits();
		goTo(commits.get(commits.size() - 1));
	}

	public boolean canUndo() {
		return !undo.isEmpty();
	}

	public void undoGoTo() {
		show(undo.pop());
	}

	/** The commit of the current line, else the revision shown. */
	public @Nullable Commit getSelectedCommit() {
		Commit commit = view.getLineCommit();
		return commit != null ? commit : view.getRevision();
	}

	/** Shows the revision, which the next undo leaves again. */
	public void goTo(@Nullable Commit revision) {
		Commit from = view.getRevision();
		if (show(revision)) {
			undo.push(from);
		}
	}

	private Commit preceding() {
		List<Commit> commits = commits();
		int index = commits.indexOf(view.getLineCommit());
		return index >= 0 && index + 1 < commits.size() ? commits.get(index + 1) : null;
	}

	private int index() {
		return view.getRevision() == null ? -1 : commits().indexOf(view.getRevision());
	}

	private List<Commit> commits() {
		try {
			return history.getCommits();
		} catch (OperationException ex) {
			ErrorDialogs.showError(ex, true, context);
			return List.of();
		}
	}

	private boolean show(@Nullable Commit revision) {
		try {
			view.show(revision);
			return true;
		} catch (OperationException ex) {
			ErrorDialogs.showError(ex, true, context);
			return false;
		}
	}
}
