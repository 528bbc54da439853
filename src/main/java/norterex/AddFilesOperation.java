/*
 * Walks the repository's history from HEAD in RevWalk order, keeping at most 200 commits, and only
 * then shows a multi-select list. On confirm, the full messages of the selected rows are joined
 * and handed to the TextConsumer. If the log cannot be read, an error dialog appears and the list
 * dialog is never shown.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * "Select from Log": lists the latest commits of the branch entry's repository and inserts the
 * messages of the chosen ones into the commit message.
 */
final class AddFilesOperation extends BaseDialog {
	private static final int MAX_COMMITS = 200;

	private final BranchEntry repository;
	private final TextConsumer consumer;
	private final List<RevCommit> commits = new ArrayList<>();
	private org.eclipse.swt.widgets.List list;

	AddFilesOperation(@NotNull BranchEntry repository, @NotNull ServiceHub services, @NotNull TextConsumer consumer, @NotNull EdtContext context) {
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, TextInsertAction.SELECT_FROM_LOG, "Select the commits whose messages should be inserted.", context);
		setTitle(TextInsertAction.SELECT_FROM_LOG);
		initDialogSize("select-from-log", 600, 450, null);
		this.repository = repository;
		this.consumer = consumer;
	}

	/** Reads the log, then shows the dialog; the callback gets the closing option unless cancelled. */
	void execute(@NotNull AbstractCallback callback) {
		JGitRepository repo = JGitRepository.open(repository.getDirectory());
		try (RevWalk walk = new RevWalk(repo.getRepository())) {
			// An unborn HEAD resolves to null, which leaves the list empty instead of failing.
			ObjectId head = repo.getRepository().resolve(Constants.HEAD);
			if (head != null) {
				walk.markStart(walk.parseCommit(head));
				for (RevCommit commit : walk) {
					commits.add(commit);
					// Stops at MAX_COMMITS so a long history is not read in full.
					if (commits.size() == MAX_COMMITS) {
						break;
					}
				}
			}
		} catch (IOException ex) {
			ErrorDialogs.showError(new OperationException("Could not read the log of '" + repository.getDirectory() + "'.", ex), true, getEdtContext());
			return;
		} finally {
			// Closed in finally so the repository is released on both the error path and the
			// normal path.
			repo.close();
		}
		show(callback);
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		for (RevCommit commit : commits) {
			// Each row's index equals its index into commits, which onConfirm relies on.
			list.add(commit.abbreviate(7).name() + "  " + commit.getShortMessage());
		}
		return list;
	}

	/** Inserts the chosen messages, oldest first, separated by blank lines. */
	@Override
	protected void onConfirm() {
		int[] selected = list.getSelectionIndices();
		// Sorting and then walking the indices backwards puts later rows, the older commits,
		// first. Example: with rows 0 and 3 selected, the text is row 3's message, a blank line,
		// then row 0's message.
		Arrays.sort(selected);
		StringBuilder text = new StringBuilder();
		for (int i = selected.length - 1; i >= 0; i--) {
			if (text.length() > 0) {
				text.append("\n\n");
			}
			text.append(commits.get(selected[i]).getFullMessage().trim());
		}
		// With nothing selected, nothing is inserted, but the dialog still closes.
		if (text.length() > 0) {
			consumer.consume(text.toString());
		}
		super.onConfirm();
	}
}
