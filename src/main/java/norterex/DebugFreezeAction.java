package norterex;

/**
 * Debug: blocks the UI thread for 10 seconds, to try the not-responding handling.
 */
final class DebugFreezeAction extends ActionBase {
	DebugFreezeAction() {
		super("Freeze UI for 10 s");
	}

	@Override
	protected void perform() {
		try {
			Thread.sleep(10000);
		}
		catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
		}
	}
}
