/*
 * Turns a message edit on a journal commit into an EditMessageOperation. It passes on the handler
 * and EDT context it was built with.
 */
package norterex;

import com.miratra.common.gui.ViewContext;
import org.jetbrains.annotations.NotNull;

/**
 * Edit-message action for the journal. Each edit becomes a EditMessageOperation that rewrites the
 * chosen commit and re-applies what follows it.
 */
class CherryPickOperationFactory extends EditMessageHandler
{
	final EditMessageAction factory;
	final Handler settings;
	final EdtContext context2;

	CherryPickOperationFactory(EditMessageAction outer, ActionContext commandContext, OutgoingCommitsPage page, EditorHost editorHost, ViewContext viewContext, Handler handler, EdtContext context)
	{
		super(commandContext, page, editorHost, viewContext);
		this.factory = outer;
		this.settings = handler;
		this.context2 = context;
	}

	@Override
	protected CommandHandler startEdit(@NotNull Object item, @NotNull String messageToEdit, String esc, @NotNull OutgoingCommitsPage page, @NotNull Runnable onDone)
	{
		CommitNode node = (CommitNode)item;
		// item must be a CommitNode, or the cast fails. The edited message is passed as the
		// operation's startRef and esc as its endRef. The branch entry comes from the node's
		// commit entry.
		return new EditMessageOperation(node.getCommitEntry().getBranchEntry(), node.getCommit(), messageToEdit, esc, page, settings, onDone, context2);
	}

}
