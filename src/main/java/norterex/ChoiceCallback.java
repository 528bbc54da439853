package norterex;

/**
 * Receives the answer of a dialog with two choices. Subclasses override the hooks they need: the
 * first choice passes down onYes, run (and AbstractCallback's chain), onFirstOption; the second
 * passes down onNo, cancel, onSecondOption. Closing the dialog otherwise does nothing.
 */
public abstract class ChoiceCallback extends AbstractCallback {
	@Override
	public void handleOption(int buttonID) {
		if (buttonID == OPTION_CONFIRM) {
			onYes();
		} else if (buttonID == OPTION_ALTERNATIVE) {
			onNo();
		}
	}

	protected void onYes() {
		run();
	}

	@Override
	protected void runOnce() {
		onFirstOption();
	}

	/** The end of the first choice's chain: nothing more to do. */
	protected void onFirstOption() {
	}

	protected void onNo() {
		cancel();
	}

	protected void cancel() {
		onSecondOption();
	}

	/** The end of the second choice's chain: nothing more to do. */
	protected void onSecondOption() {
	}
}
