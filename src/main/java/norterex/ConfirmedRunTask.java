/*
 * Callback whose runOnce runs the wrapped task; OpenFilesSettings passes one to the warning dialog
 * it shows.
 */
package norterex;

class ConfirmedRunTask extends AbstractCallback {
	final Runnable task;
	final OpenFilesSettings settings;

	ConfirmedRunTask(OpenFilesSettings openFilesSettings, Runnable runnable) {
		super();
		this.settings = openFilesSettings;
		this.task = runnable;
	}

	@Override
	protected void runOnce() {
		this.task.run();
	}
}
