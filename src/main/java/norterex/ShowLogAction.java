/*
 * Opens a log through the commit list provider for the current window selection; the action is
 * enabled only while the repository model is loaded.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Log of the single selected file or directory, else of the repository. */
final class ShowLogAction extends ActionBase {
	private final RepositoryModel repository;
	private final SelectionProvider selectionProvider;
	private final CommitListProvider logs;

	ShowLogAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider, @NotNull CommitListProvider logs) {
		super("Show Log");
		this.repository = repository;
		this.selectionProvider = selectionProvider;
		this.logs = logs;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded();
	}

	@Override
	protected void perform() {
		WindowSelection selection = WindowSelection.of(selectionProvider);
		List<String> paths = selection.getSelectedPaths();
		List<Commit> commits = selection.getSelectedCommits();
		// A path is passed only when exactly one non-empty path is selected, else null for the
		// repository's log. A commit is passed only when exactly one is selected, e.g. two
		// selected commits give null.
		logs.openLog(selection.getRoot(), paths.size() == 1 && !paths.get(0).isEmpty() ? paths.get(0) : null, commits.size() == 1 ? commits.get(0) : null);
	}
}
