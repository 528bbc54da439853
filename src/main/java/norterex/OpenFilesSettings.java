/*
 * Holds persistent settings for opening many files at once. checkAndRun gates a task on a file
 * count: over 99 it shows an error, up to the threshold it runs the task directly, otherwise a
 * WarningDialog runs it through ConfirmedRunTask. saveSettings writes only the threshold;
 * loadSettings reads it back under the same key along with the editor list and directory command.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class OpenFilesSettings implements Persistable {

	private final List editorList;
	private DirectoryCommand directoryCommand;
	/**
	 * Starts at 3; the setter passes each new value to MathUtil.clamp with the bounds 1 and 99.
	 */
	private int maximumFilesToOpenAtOnce;

	public static Persistable create() {
		return createInstance();
	}

	public static OpenFilesSettings createInstance() {
		return new OpenFilesSettings();
	}

	private OpenFilesSettings() {
		super();
		this.editorList = new ArrayList();
		this.maximumFilesToOpenAtOnce = 3;
	}

	public List getEditorList() {
		final List res;
		res = this.editorList;
		if (res == null)
			throw new IllegalStateException(String
					.format("@NotNull method must not return null"));
		return res;
	}

	public DirectoryCommand getDirectoryCommand() {
		return directoryCommand;
	}

	public int getMaximumFilesToOpen() {
		return maximumFilesToOpenAtOnce;
	}

	public void setMaximumFilesToOpen(
			final int value) {
		this.maximumFilesToOpenAtOnce = MathUtil.clamp(1, value,
				99);
	}

	public void confirmAndRun(
			final int maximumFilesToOpen,
			final String message,
			final String shortOpName,
			final Runnable task,
			final DialogOwner context) {
		// The lower-cased name goes into the dialog texts and the original becomes the dialog key,
		// so "Open" yields "open" and "Open"; a null shortOpName throws NullPointerException.
		checkAndRun(maximumFilesToOpen, message, shortOpName.toLowerCase(),
				shortOpName, task, context);
	}

	public void checkAndRun(
			final int maximumFilesToOpen,
			final String message,
			final String opName,
			final String opKey,
			final Runnable task,
			final DialogOwner context) {
		WarningDialog dialog;

		// With the default threshold 3, a count of 2 runs at once, 5 asks first, and 120 only
		// shows the error and never runs the task.
		if (maximumFilesToOpen > 99) {
			MessageDialogs.showError(message, OpenFilesText
					.limitExceededMessage(99, opName), OpenFilesText.limitReason(), false,
					context);
		} else if (
				maximumFilesToOpen <= maximumFilesToOpenAtOnce)
			task.run();
		else {
			dialog = new WarningDialog(message, OpenFilesText.confirmMessage(
					maximumFilesToOpen, opName), OpenFilesText.warningDetails(maximumFilesToOpenAtOnce,
					opName), opKey, false, null, context);
			dialog.show(new ConfirmedRunTask(this, task));
		}
	}

	@Override
	public void saveSettings(
			final SettingsWriter writer) {
		if (writer == null)
			throw new IllegalArgumentException(
					"Argument " +
					"0" +
					" for @NotNull parameter must not be null");
		writer.writeInt("maximumNumberOfFilesToOpenAtOnce",
				this.maximumFilesToOpenAtOnce);
	}

	@Override
	public void loadSettings(
			final SettingsReader reader)
			throws
			SettingsException
	{
		if (reader == null)
			throw new IllegalArgumentException(
					"Argument " +
					"0" +
					" for @NotNull parameter must not be null");
		// The current value serves as the default, and the setter is used so a stored out-of-range
		// value is clamped before use.
		this.setMaximumFilesToOpen(reader.readInt(
				"maximumNumberOfFilesToOpenAtOnce",
				this.maximumFilesToOpenAtOnce));
		reader.readList("editorList",
				this.editorList);
		this.directoryCommand = (DirectoryCommand)reader.readObject(
				"directoryCommand",
				(Persistable)null);
	}

}
