package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/**
 * Ready once the file panel has loaded the changes of the comment's commit; it then selects the
 * comment's file and shows its changes (the Log's Show Changes) at the comment's line.
 */
final class AwaitChangesTask implements ConditionCheck {
	private static final Pattern HUNK = Pattern.compile("^@@ -\\d+(?:,\\d+)? \\+(\\d+)");
	private final JumpToAction owner;
	private final CompositeCondition comment;

	AwaitChangesTask(JumpToAction owner, CompositeCondition comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public boolean isAvailable() throws ConditionException {
		if (!Objects2.equal(owner.history.getCurrentPath(), comment.getRevisionId())) {
			return false;
		}
		final TableView table = owner.history.getTable();
		for (Object entry : table.getAllItems()) {
			if (comment.getPath().equals(((LogEntry) entry).getCommit().getPath())) {
				table.selectEntry(entry);
				table.getControl().notifyListeners(SWT.Selection, new Event());
				final ActionBase showChanges = owner.logView.commitDetails.getActions().getRegistry().get(LogActionIds.SHOW_CHANGES);
				if (showChanges != null) {
					showChanges.invoke();
					if (comment instanceof PullRequestReviewComment) {
						reveal(owner.logView.viewSettings.getDiffText(), PullRequestActions.line(owner.logView.logGraphModel.getGraphCache().getDirectory(), (PullRequestReviewComment) comment));
					}
				}
				return true;
			}
		}
		throw new ConditionException("The commit " + Formatter.shortSha(comment.getRevisionId()) + " does not change '" + FileNames.toDisplayPath(comment.getPath()) + "'.");
	}

	/** Puts the caret on the diff line of the new file's line (counted from each hunk header's "+start"). */
	private static void reveal(StyledText text, int line) {
		int next = -1;
		for (int i = 0; i < text.getLineCount(); i++) {
			final Matcher hunk = HUNK.matcher(text.getLine(i));
			if (hunk.find()) {
				next = Integer.parseInt(hunk.group(1));
			}
			else if (next > 0 && !text.getLine(i).startsWith("-") && next++ == line) {
				text.setCaretOffset(text.getOffsetAtLine(i));
				text.setTopIndex(Math.max(0, i - 3));
				text.setLineBackground(i, 1, text.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
				return;
			}
		}
	}

	@Override
	public boolean isDisposed() {
		return owner.history.isTableDisposed();
	}
}
