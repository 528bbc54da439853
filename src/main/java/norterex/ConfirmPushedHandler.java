package norterex;

/** Runs the Journal's change once the user confirmed modifying pushed commits. */
final class ConfirmPushedHandler extends AbstractCallback {
	private final Runnable onConfirm;

	ConfirmPushedHandler(JournalView journal, Runnable onConfirm) {
		this.onConfirm = onConfirm;
	}

	@Override
	protected void run() {
		onConfirm.run();
	}
}
