package norterex;

/**
 * Turns failures of commands into the GitException2 that tasks declare.
 */
public final class GitExceptions {
	public static GitException2 wrap(CommandException ex) {
		return new GitException2(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
	}
}
