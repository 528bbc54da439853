/*
 * Base for background commands. run checks its arguments, gets the context from the token given at
 * construction and hands the work to the subclass's runCommand. Its result is the subclass's
 * follow-up action, null after a cancellation, or a CommandFailure wrapping an OperationException.
 */
package norterex;

public abstract class BaseCommand implements ProgressHandle {
	public static final Logger2 LOG = LoggerFactory.getLogger("norterex.command");
	
	/**
	 * Required at construction and read on every run to obtain the UI-thread context.
	 */
	private final Token environment;
	
	/**
	 * Subclasses do the work here. Throwing OperationException makes run return a CommandFailure
	 * instead of propagating.
	 */
	protected abstract EdtAction runCommand(final Progress progress, final CancelCheck cancelCheck, final EdtContext context) throws OperationException;
	
	protected BaseCommand(final Token token) {
		super();
		if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.environment = token;
	}
	
	/**
	 * Cancellation is logged and returns null, so no follow-up runs. OperationException becomes a
	 * CommandFailure that shows the error. Other exceptions propagate.
	 */
	@Override
	final public EdtAction run(final Progress progress, final CancelCheck cancelCheck) {
		if (progress == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (cancelCheck == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		try {
			// The context is fetched from the token on each run rather than stored in the command.
			return this.runCommand(progress, cancelCheck, this.environment.getContext());
		} catch (CancelledException exc) {
			LOG.warn("Operation cancelled.");
			LOG.trace(exc.getMessage(), exc);
			return null;
		} catch (OperationException exc) {
			LOG.warn(exc.getMessage(), exc);
			return new CommandFailure(this, exc);
		}
	}
}
