package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command on one repository: the runner hands over the window's operations, createTask works
 * on a session of the repository and may return a step to run on the display thread afterwards.
 */
abstract class ContentTaskBase implements CommandHandler, ExecContext {
	@NotNull
	private final ContentKey contentKey;

	protected ContentTaskBase(@NotNull ContentKey contentKey) {
		this.contentKey = contentKey;
	}

	@NotNull
	@Override
	public ContentKey getContentKey() {
		return contentKey;
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(contentKey);
	}

	@Override
	public EdtAction execute(Object command, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		GraphRequest request = ((RepositorySessionFactory) command).createOperation(contentKey);
		try {
			return createTask(this, request, sink, listener, progress, cancel);
		} finally {
			request.close();
		}
	}

	@Nullable
	protected abstract EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest snapshot, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress taskProgress, @NotNull CancelCheck stopController) throws OperationException;
}
