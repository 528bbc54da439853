package norterex;

/** The answer to a two-way question: the first button or the second. */
public abstract class ChoiceAction extends AbstractCallback {
	protected abstract void onUseFailedMessage();

	protected abstract void onUseCommitMessage();

	@Override
	public void handleOption(int buttonID) {
		if (buttonID == OPTION_CONFIRM) {
			onUseFailedMessage();
		}
		else if (buttonID == OPTION_ALTERNATIVE) {
			onUseCommitMessage();
		}
	}
}
