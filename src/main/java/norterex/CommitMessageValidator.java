/*
 * Dialog validator for the commit message editor that fails validation whenever the panel reports
 * a validation message.
 */
package norterex;

class CommitMessageValidator implements DialogListener<EditorEvent> {
	
	final CommitMessagePanel panel;
	
	CommitMessageValidator(final CommitMessagePanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void validate(final EditorEvent validationContext) throws ValidationException {
		if (validationContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final String message = this.panel.getValidationMessage();
		if (message != null) {
			// An empty message gives a ValidationException without text. A non-empty one carries
			// the text, for example the prompt shown when amending.
			if (StringUtils.isEmpty(message)) {
				throw new ValidationException();
			} else {
				throw new ValidationException(message);
			}
		}
	}
}
