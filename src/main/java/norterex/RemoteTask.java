package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A task that talks to remotes: runs for each of its commands, each on a session of the
 * command's repository.
 */
public abstract class RemoteTask implements CommandHandler {
	protected static final Logger2 LOG = LoggerFactory.getLogger("norterex.remote");

	private final Set commands;
	private final boolean writeAccess;

	protected RemoteTask(@NotNull Set commands, boolean writeAccess) {
		this.commands = commands;
		this.writeAccess = writeAccess;
	}

	@Override
	public Set getCommands() {
		return commands;
	}

	/**
	 * Runs with the window's repository operations as argument; the last display-thread step wins.
	 */
	@Override
	public EdtAction execute(Object operations, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		EdtAction result = null;
		for (Object command : commands) {
			final GraphRequest request = ((RepositorySessionFactory) operations).open((ContentKey) command);
			try {
				final EdtAction action = execute((Command) command, request, sink, listener, progress, cancel);
				result = action != null ? action : result;
			}
			finally {
				request.close();
			}
		}
		return result;
	}

	protected abstract EdtAction execute(@NotNull Command command, @NotNull GraphRequest graph, @NotNull OutputSink sink,
	                                     @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException;
}
