package norterex;

/**
 * Follow-up action for a failed command: shows the caught OperationException from the UI thread through
 * ErrorDialogs.
 */
class CommandFailure implements EdtAction {
	
	final OperationException error;
	final BaseCommand command;
	
	CommandFailure(final BaseCommand command, final OperationException error) {
		super();

		this.command = command;
		this.error = error;
	}
	
	@Override
	public void runInEdt(final EdtContext context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		ErrorDialogs.showErrorAsync(this.error, false, context);
	}
}
