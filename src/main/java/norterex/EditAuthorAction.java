/*
 * Action that edits the author of the selected commit. It is enabled when the selected row has a
 * commit node. Executing it opens EditAuthorDialog prefilled with that commit's author name and
 * e-mail, and the dialog's OK callback runs the rewrite through the command runner using the
 * context, model, options and progress fields kept here.
 */
package norterex;

import com.miratra.common.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditAuthorAction extends CommitActionBase {

	final ActionContext context;
	final JournalView model;
	final Handler options;
	final EdtContext progress;
	private final WindowSettings shell;

	public EditAuthorAction(@NotNull CurrentEntryProvider repository, @NotNull ActionContext context, @NotNull JournalView model, @NotNull WindowSettings shell, @NotNull Handler options, @NotNull EdtContext progress) {
		super("Edit Author", repository, context, model);

		this.context = context;
		this.model = model;
		this.shell = shell;
		this.options = options;
		this.progress = progress;

		setIcon(ActionIds.EDIT);
		setText(Images.text("Edit Author"));
		setDescription("Edit the author of the selected outgoing commit.");
	}

	@Override
	protected boolean isEnabled(@NotNull CommitRow row) {
		return findCommit(row) != null;
	}

	@Override
	protected void execute(@NotNull CommitRow row) {
		CommitNode node = findCommit(row);
		if (node == null) {
			return;
		}

		CommitListing info = node.getListing();
		EditAuthorDialog dialog = new EditAuthorDialog(new GitRepo(info.getAuthorName(), info.getAuthorEmail()), progress, shell);
		dialog.setOkCallback(new EditAuthorCallback(this, dialog, node));
	}

	/**
	 * Returns null for a null row or a row without a commit node, which disables the action.
	 */
	@Nullable
	private static CommitNode findCommit(@Nullable CommitRow row) {
		return row == null ? null : row.getCommitNode();
	}
}
