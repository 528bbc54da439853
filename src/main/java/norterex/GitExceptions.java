package norterex;

/**
 * Turns failures of commands into the OperationException that tasks declare.
 */
public final class GitExceptions {
	public static OperationException wrap(CommandException ex) {
		return new OperationException(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
	}
}
