/*
 * Builds a mailto link whose subject is the app info and whose body ends with the app, Java and OS
 * versions and the path of log.txt.0 in the settings root, then asks SWT to open it. If nothing
 * takes the link, a dialog shows the support address and the log path instead.
 */
package norterex;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Contact Support: an e-mail to the support address about this version, naming the log
 * file to attach.
 */
final class ContactSupportAction extends ActionBase {
	private final AppLocations locations;
	private final EdtContext edtContext;

	ContactSupportAction(@NotNull AppLocations locations, @NotNull EdtContext edtContext) {
		super(Images.withEllipsis("Contact Support"));
		this.locations = locations;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final File log = new File(locations.getSettingsRoot(), "log.txt.0");
		final String body = "\n\n--\n" + AppInfo.getInfo() + ", Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + "\nPlease attach " + log;
		if (!org.eclipse.swt.program.Program.launch("mailto:" + AppInfo.getSupportEmail() + "?subject=" + encode(AppInfo.getInfo()) + "&body=" + encode(body))) {
			Dialogs.showMessage(AppInfo.getName(), "Please write to " + AppInfo.getSupportEmail() + ".", "Please attach " + log + ".", true, edtContext.getShell());
		}
	}

	private static String encode(String text) {
		// URLEncoder writes spaces as "+", which a mailto URI does not read as a space, so each
		// one becomes %20, e.g. "a b" gives "a%20b".
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
