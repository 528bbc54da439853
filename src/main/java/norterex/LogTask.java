package norterex;

import org.jetbrains.annotations.NotNull;

/** A background job of the log graph, named by its title; execute runs it and tells whether it found what it looked for. */
public abstract class LogTask extends UpdateJob {
	private final String title;

	protected LogTask(@NotNull String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	protected abstract boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException;

	public final boolean execute(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
		return runTask(status, abort);
	}

	@Override
	public String toString() {
		return title;
	}
}
