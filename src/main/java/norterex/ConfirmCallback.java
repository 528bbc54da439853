package norterex;

/**
 * Receives a two-button answer: the confirming button calls onConfirm, the other one onCancel.
 */
abstract class ConfirmCallback extends AbstractCallback {
	@Override
	public void handleOption(int buttonID) {
		if (buttonID == OPTION_CONFIRM) {
			onConfirm();
		} else if (buttonID == OPTION_ALTERNATIVE) {
			onCancel();
		}
	}

	@Override
	protected abstract void onConfirm();

	protected abstract void onCancel();
}
