/*
 * Builds a two-answer question dialog on ConfirmationDialog: the constructor only stores the
 * answer labels and flags, and createButtons later adds the buttons in order and picks which one
 * is the default.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A question with two answers: the first button gives OPTION_CONFIRM, the second
 * OPTION_ALTERNATIVE, and cancel (when offered) gives nothing.
 */
public final class QuestionDialog extends ConfirmationDialog {
	private final String first;
	private final String second;
	/**
	 * Chooses which answer createButtons returns as the default button.
	 */
	private final boolean firstIsDefault;
	private final boolean cancelable;

	public QuestionDialog(String title, String message, String details, @NotNull String first, @NotNull String second, boolean firstIsDefault, boolean cancelable, @NotNull EdtContext context) {
		super(DialogType.QUESTION, title, message, details, context);
		this.first = first;
		this.second = second;
		this.firstIsDefault = firstIsDefault;
		this.cancelable = cancelable;
	}

	@Override
	protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull UiTransaction transaction) {
		Button firstButton = addButton(first, AbstractCallback.OPTION_CONFIRM, ButtonType.AFFIRMATION, buttonBar, transaction);
		Button secondButton = addButton(second, AbstractCallback.OPTION_ALTERNATIVE, ButtonType.AFFIRMATION, buttonBar, transaction);
		// Cancel is added last, so it appears after both answers, and it is never the returned
		// default.
		if (cancelable) {
			addButton(Images.getCancelLabel(), -1, ButtonType.CANCEL, buttonBar, transaction);
		}
		return firstIsDefault ? firstButton : secondButton;
	}
}
