/*
 * Runs a named progress task for the add dialog through Tasks.run, passing the settings frame and
 * an error handler bound to the dialog's UI context.
 */
package norterex;

class AddProviderTaskRunner implements ProgressRunner {

	final GitSettings frame;
	final EdtContext ui;
	final AddProviderDialog dialog;

	AddProviderTaskRunner(AddProviderDialog dialog, GitSettings frame, EdtContext ui) {
		this.dialog = dialog;
		this.frame = frame;
		this.ui = ui;
	}

	@Override
	public void runWithProgress(String name, String description, ProgressHandle runnable) {
		Tasks.run(runnable, frame, name, false, true, new ErrorHandlerAdapter(ui), ui);
	}
}
