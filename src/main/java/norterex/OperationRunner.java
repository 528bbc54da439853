package norterex;

/** Runs an operation's work, showing a failure as an error over the window. */
final class OperationRunner {
	static void run(String title, TaskMonitor monitor, EdtContext context, OperationCallback callback) {
		try {
			callback.run();
		} catch (RuntimeException e) {
			Dialogs.showError(title, title + " failed.", e.getMessage(), false, context);
		}
	}
}
