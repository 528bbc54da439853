package norterex;

/**
 * Runs a window's commands on background threads: handlers with a title, and single tasks.
 */
public interface CommandMarker extends CommandTag, CommandRegistry {
	void execute(CommandHandler handler, JobDescription description);

	void schedule(ProgressHandle task);
}
