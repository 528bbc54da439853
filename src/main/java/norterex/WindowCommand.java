package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A command a window's queue runs on a repository, given the queue's factory F.
 */
public interface WindowCommand<F> {
	Logger2 LOG = LoggerFactory.getLogger("norterex.command");

	@NotNull Set getAffectedFiles();

	EdtAction initialize(@NotNull F factory, @NotNull OutputSink outputSink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException;
}
