package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Help > About: name, version and build of the program and the Java it runs on.
 */
final class AboutAction extends ActionBase {
	private final AppWindow window;

	AboutAction(@NotNull AppWindow window) {
		super(AboutText.LABEL);
		this.window = window;
	}

	@Override
	protected void perform() {
		final AppInfo2 appInfo = AppInfo2.getInstance();
		Dialogs.showMessage(AboutText.LABEL, AppInfo.getInfo(), "Build date: " + java.text.DateFormat.getDateInstance().format(appInfo.getBuildDate()) + "\nJava: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\nLicense: " + LicenseAction.describe(LicenseManager.getInstance()), true, window.getShell());
	}
}
