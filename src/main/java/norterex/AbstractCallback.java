package norterex;

/**
 * Receives the option chosen in a confirmation dialog. Subclasses override the one hook they
 * need: a confirmed choice passes down the chain onConfirm, confirm, onConfirmed, execute, run,
 * invoke, onSuccess, runOnce until it reaches the overridden one.
 */
public abstract class AbstractCallback {
	/** Option id of a dialog's confirming button. */
	public static final int OPTION_CONFIRM = 8;
	/** Option id of a dialog's second, alternative button. */
	public static final int OPTION_ALTERNATIVE = 4;
	public static final int OPTION_CANCEL = 0;

	public void handleOption(int buttonID) {
		if (buttonID == OPTION_CONFIRM) {
			onConfirm();
		}
	}

	protected void onConfirm() {
		confirm();
	}

	protected void confirm() {
		onConfirmed();
	}

	protected void onConfirmed() {
		execute();
	}

	protected void execute() {
		run();
	}

	protected void run() {
		invoke();
	}

	protected void invoke() {
		onSuccess();
	}

	protected void onSuccess() {
		runOnce();
	}

	/** The end of the chain: nothing more to do. */
	protected void runOnce() {
	}
}
