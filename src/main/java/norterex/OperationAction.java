/*
 * Base for actions that pass a repository operation to the window's command runner. A subclass
 * builds the command from the stored content key and the window's EDT context, and the command
 * runs under a task title made from the category.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An action that runs a repository command built for its repository, titled by its category. */
public abstract class OperationAction extends ActionBase {
	private final String category;
	private final ContentKey content;
	private final ActionContext window;

	protected OperationAction(@NotNull String category, @NotNull String name, String description, @NotNull ContentKey content, @NotNull ActionContext window) {
		super(name);
		this.category = category;
		this.content = content;
		this.window = window;
		setDescription(description);
	}

	@NotNull
	protected abstract AbortableCommand createOperation(@NotNull ContentKey content, @NotNull EdtContext edtContext);

	@Override
	protected void runAction() {
		window.getCommandRunner().execute(createOperation(content, window.getEdtContext()), new TaskTitle(category));
	}
}
