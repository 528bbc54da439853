/*
 * Contract for command runners: getCommands lists the commands handled, and execute runs one,
 * reporting through the sink, listener and progress.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface CommandHandler {

	Logger2 logger = LoggerFactory.getLogger("norterex.command");

	Set getCommands();
	EdtAction execute(Object command, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException;
}
