/*
 * Writes a plain-text report into a file under the settings root and hands that file to the bug
 * reporter. The report holds the product name, version, Java version, OS name and the stack of
 * each live thread.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;

/**
 * Debug: writes a report of version, Java and threads into the bugs folder and sends it like a bug
 * report.
 */
final class DebugSendReportAction extends ActionBase {
	private final AppLocations locations;
	private final AppInfo2 appInfo;
	private final EdtContext edtContext;

	DebugSendReportAction(@NotNull AppLocations locations, @NotNull AppInfo2 appInfo, @NotNull EdtContext edtContext) {
		super("Send Debug Report");
		this.locations = locations;
		this.appInfo = appInfo;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final File bugsDir = new File(locations.getSettingsRoot(), "bugs");
		final File report = new File(bugsDir, "bug-" + System.currentTimeMillis() + ".txt");
		// The mkdirs result is ignored; if the folder can't be made, opening the stream throws and
		// the error path below runs.
		bugsDir.mkdirs();
		try (PrintStream out = new PrintStream(report)) {
			out.println(AppInfo.getName() + " " + appInfo.getVersionString() + ", Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name"));
			// The map is used only for its threads; each stack is read again below.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				out.println("\n" + thread.getName() + " (" + thread.getState() + ")");
				for (StackTraceElement element : thread.getStackTrace()) {
					out.println("\tat " + element);
				}
			}
		}
		catch (IOException exc) {
			Dialogs.showError(AppInfo.getName(), "The debug report can't be written.", exc.toString(), true, edtContext.getShell());
			// Returning here keeps a report that could not be written from being sent.
			return;
		}
		BugReporter.send(report);
	}
}
