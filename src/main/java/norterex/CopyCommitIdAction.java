/*
 * Copies the names of the selected commits to the clipboard. It applies only while the repository
 * is loaded and at least one commit is selected. The titled constructor lets subclasses keep this
 * test under another title, and they read selectionProvider directly.
 */
package norterex;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Copy ID: the ids of the selected commits, one a line. */
class CopyCommitIdAction extends ActionBase {
	private final RepositoryModel repository;
	final SelectionProvider selectionProvider;

	CopyCommitIdAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider) {
		this("Copy ID", repository, selectionProvider);
	}

	/** An action on the selected commits, applicable while some are selected. */
	CopyCommitIdAction(@NotNull String text, @NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider) {
		super(text);
		this.repository = repository;
		this.selectionProvider = selectionProvider;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded() && !WindowSelection.of(selectionProvider).getSelectedCommits().isEmpty();
	}

	@Override
	protected void perform() {
		StringBuilder ids = new StringBuilder();
		for (Commit commit : WindowSelection.of(selectionProvider).getSelectedCommits()) {
			// A line break goes before every name except the first, so two commits give "a\nb"
			// with no trailing break.
			ids.append(ids.length() > 0 ? "\n" : "").append(commit.getName());
		}
		ClipboardUtil.copyText(ids.toString(), Display.getCurrent());
	}
}
