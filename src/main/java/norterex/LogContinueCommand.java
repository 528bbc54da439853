/*
 * Loads a range through the graph cache, with a CommandCallback bound to this command's model and
 * cancel check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LogContinueCommand extends LogTask {

	private final RepositorySessionFactory log;
	private final GraphCache executor;
	final LogGraphModel owner;

	public LogContinueCommand(RepositorySessionFactory log, GraphCache executor, LogGraphModel owner) {
		super("Log-Continue");

		this.log = log;
		this.executor = executor;
		this.owner = owner;
	}

	@Override
	protected boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
		// These are one-element arrays the callback writes into, so the result is true only if the
		// loader called matches or getCurrent.
		boolean[] found = {false};
		final int[] total = {0};

		executor.loadRange(log, new CommandCallback(this, found, total, abort), status, abort);

		return found[0];
	}
}
