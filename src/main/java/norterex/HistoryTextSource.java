/*
 * Adapts a BlameView to TextSource by passing each call through to the view, except the base
 * commit. That one comes from the commit list of a HistoryProvider: the entry just after the
 * line's commit, with the view's own base commit as the fallback.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.Nullable;

/** The view's text, with the line's commit compared to the file's previous commit in its history. */
final class HistoryTextSource implements TextSource {
	private final BlameView view;
	private final HistoryProvider history;

	HistoryTextSource(BlameView view, HistoryProvider history) {
		this.view = view;
		this.history = history;
	}

	@Override
	public String getSelectedText() {
		return view.getSelectedText();
	}

	@Override
	public Repository getRepository() {
		return view.getRepository();
	}

	@Override
	public String getPath() {
		return view.getPath();
	}

	@Override
	public String getLinePath() {
		return view.getLinePath();
	}

	@Override
	public @Nullable Commit getLineCommit() {
		return view.getLineCommit();
	}

	@Override
	public @Nullable Commit getBaseCommit() {
		Commit commit = view.getLineCommit();
		try {
			List<Commit> commits = history.getCommits();
			int index = commits.indexOf(commit);
			// Example: with commits [c0, c1, c2] and line commit c1, index is 1 and c2 is
			// returned; for c2 (no next entry) or a commit missing from the list (index -1), the
			// view's base commit is returned.
			return index >= 0 && index + 1 < commits.size() ? commits.get(index + 1) : view.getBaseCommit();
		} catch (OperationException ex) {
			// A failing history lookup also falls back to the view's base commit instead of
			// passing the error on.
			return view.getBaseCommit();
		}
	}
}
