package norterex;

/**
 * A process could not be started or waited for, or its streams failed.
 */
public class CommandException extends Exception {

	public CommandException(String message) {
		super(message);
	}

	public CommandException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public static CommandException wrap(Throwable cause) {
		return cause instanceof CommandException ? (CommandException) cause : new CommandException(cause);
	}
}
