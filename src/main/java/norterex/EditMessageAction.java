/*
 * Action for editing a selected commit's message. Enablement and execution go through a handler
 * built by CherryPickOperationFactory, and that handler also supplies the wrapped action. Rows
 * with an editable commit node instead start CommitEditFlow with the branch entry, model, task
 * factory, navigator and shell.
 */
package norterex;

import com.miratra.common.gui.ActionItem;
import com.miratra.common.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class EditMessageAction extends CommitActionBase {

	private final EditMessageHandler handler;
	private final SvnTaskFactory repository;
	private final CommitNavigator navigator;
	private final WindowSettings shell;

	public EditMessageAction(@NotNull CurrentEntryProvider repository, @NotNull ActionContext context, @NotNull JournalView model, @NotNull SvnTaskFactory listing, @NotNull WindowSettings shell, @NotNull CommitNavigator navigator, @NotNull Handler options, @NotNull EdtContext progress) {
		super("Edit Commit Message", repository, context, model);

		// The lambda reads the current node's directory at call time, not at construction.
		handler = new CherryPickOperationFactory(this, context, model, new EditorHost(listing, () -> repository.getCurrentNode().getDirectory()), shell, options, progress);
		this.repository = listing;
		this.navigator = navigator;
		this.shell = shell;
		super.setAction(handler.createAction(this));
	}

	@Override
	public void configureItem(ActionItem item) {
	}

	@Override
	protected void executeRow(CommitRow row) {
		CommitNode node = row.getCommitNode();
		// Rows with no node or a non-editable node fall back to the base behavior.
		if (node == null || !node.isEditable()) {
			super.executeRow(row);
			return;
		}

		CommitEditFlow.start(node.getRepositoryContext().getBranchEntry(), model, repository, navigator, shell);
	}

	@Override
	protected boolean isEnabled(@NotNull CommitRow row) {
		return handler.isRowEditable(row);
	}

	@Override
	protected void execute(@NotNull CommitRow repository) {
		handler.editRow(repository);
	}
}
