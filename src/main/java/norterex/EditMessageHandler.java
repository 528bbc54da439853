package norterex;

import com.miratra.q.gui.GuiComponent;
import com.miratra.q.gui.Shortcut;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the message of one selected commit. Text from a failed run is kept in pendingMessage,
 * together with that commit's id, so a retry can offer it.
 */
public abstract class EditMessageHandler
{
	protected abstract CommandHandler startEdit(@NotNull Object commit, @NotNull String message, String oldMessage, OutgoingCommitsPage page, @Nullable Runnable callback);

	@NotNull
	final ActionContext context;

	@NotNull
	final OutgoingCommitsPage page;

	@NotNull
	private final CommandExecutor executor;

	@Nullable
	final Object parentComponent;

	@Nullable
	String lastFailedMessage;

	@Nullable
	GitRepo pendingMessage;

	protected EditMessageHandler(@NotNull ActionContext context, @NotNull OutgoingCommitsPage page, @NotNull CommandExecutor executor, @Nullable Object component)
	{
		this.context = context;
		this.page = page;
		this.executor = executor;
		this.parentComponent = component;
	}

	public boolean canEdit(@NotNull CommitSelection selection)
	{
		return (selectedCommit(selection) != null);
	}

	public void edit(@NotNull CommitSelection selection)
	{
		edit((EditableCommit)Assertions.assertNotNull(selectedCommit(selection)));
	}

	/** Edits the commit's message; after a failed edit of the same commit, its text is offered too. */
	public void edit(@NotNull EditableCommit item)
	{
		EdtContext edt = this.context.getEdtContext();
		GitRepo message = item.getMessageHolder();
		// The choice is offered only when a failed edit exists for this same commit and its text
		// differs from the commit's current holder.
		if (this.pendingMessage != null && Objects2.equal((Object) this.lastFailedMessage, (Object) item.getHash()) && !Objects2.equal(message, this.pendingMessage))
		{
			QuestionDialog dialog = new QuestionDialog("Edit Commit Message", "Which commit message you like to use?", "A previous Edit Commit Message command invocation failed for this commit. Decide whether to use the commit message from the failured run or the commit's message.", "From Failed Command", "From Commit", true, false, edt);

			dialog.show(new MessageChoiceAction(this, item, edt, message));
		}
		else
		{
			runEdit(message, item, edt);
		}
	}

	public Shortcut describeCommand(ActionBase action)
	{
		action.setActionId(ActionIds.EDIT_COMMIT_MESSAGE);
		action.setImage(Images.get("Edit Commit Message"));
		action.setDescription("Edit the commit message of the selected outgoing commit.");

		return Shortcut.of(0, 16777227);
	}

	/** The shortcut (F2) the action is bound to, after the action got its id, icon and text. */
	public Shortcut createAction(@NotNull ActionBase action)
	{
		return describeCommand(action);
	}

	/** A journal row can be edited when it holds a commit that may be modified. */
	public boolean isRowEditable(@NotNull CommitRow row)
	{
		return row.getCommitNode() != null && row.getCommitNode().isEditable();
	}

	/** Asks for the new message of the row's commit, then runs the edit with it. */
	public void editRow(@NotNull CommitRow row)
	{
		edit((EditableCommit) Assertions.notNull(row.getCommitNode()));
	}

	/**
	 * A null selection gives null, so canEdit returns false.
	 */
	private static Object selectedCommit(CommitSelection selection)
	{
		if (selection != null) {
			return selection.getItem();
		}
		return null;
	}

	/**
	 * Asks the executor for a message panel; EditCallback continues once the panel is ready.
	 */
	final void runEdit(GitRepo message, EditableCommit item, EdtContext edt)
	{
		EditCallback callback = new EditCallback(this, message, edt, item);
		this.executor.createMessagePanel(item, null, edt, callback);
	}
}
