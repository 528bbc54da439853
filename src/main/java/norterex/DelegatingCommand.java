/*
 * Command that holds a CommandBody and one argument. When BaseCommand.run calls runCommand, it
 * passes the argument together with the progress, cancel check and context to the body and returns
 * the body's follow-up action.
 */
package norterex;

public final class DelegatingCommand extends BaseCommand {
	private final CommandBody body;
	/**
	 * Not checked, so a null argument is passed to the body as is.
	 */
	private final Object argument;
	
	public DelegatingCommand(final CommandBody body, final Object argument, final Token token) {
		super(token);
		if (body == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The superclass constructor, which runs first, already rejects a null token.
		if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.body = body;
		this.argument = argument;
	}
	
	@Override
	protected EdtAction runCommand(final Progress progress, final CancelCheck cancelCheck, final EdtContext context) throws OperationException {
		if (progress == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (cancelCheck == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// OperationException is not caught here; BaseCommand.run turns it into a CommandFailure.
		return this.body.run(this.argument, progress, cancelCheck, context);
	}
}
