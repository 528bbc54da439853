/*
 * Checks for updates off the display thread and reports the result on it. A worker reads the
 * update feed as properties and hands the version, url and date to report through
 * GuiThread.asyncExec, or shows the read error. report compares the feed version with the running
 * one. When the licence is not valid on the feed date, it offers to purchase the update; otherwise
 * it shows the update dialog with the download link.
 */
package norterex;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiThread;

/**
 * Help > Check for Updates: reads the update feed (setting updateUrl) in the background and tells
 * whether a newer version is there; one the licence does not cover links to purchasing an update.
 */
final class CheckForUpdatesAction extends ActionBase {
	private final EdtContext edtContext;

	CheckForUpdatesAction(@NotNull EdtContext edtContext) {
		super(UpdateText.getLabel());
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final LicenseManager licenseManager = LicenseManager.getInstance();
		final ProductBase product = new PurchaseUpdateProduct(licenseManager);
		new Thread(() -> {
			try {
				final Properties feed = product.createReader(() -> "menu").read(product.getUrl());
				// The url falls back to the product's download URL when the feed has none.
				GuiThread.asyncExec(() -> report(feed.getProperty("version"), feed.getProperty("url", AppInfo2.getInstance().getDownloadUrl()), feed.getProperty("date"), licenseManager));
			}
			catch (IOException exc) {
				GuiThread.asyncExec(() -> Dialogs.showError(AppInfo.getName(), "The check for updates failed.", exc.toString(), true, edtContext.getShell()));
			}
		}, "update check").start();
	}

	private void report(String version, String url, String date, LicenseManager licenseManager) {
		final String current = AppInfo2.getInstance().getVersion();
		// A missing version counts as no update, as does an equal or older one.
		if (version == null || compareVersions(version, current) <= 0) {
			Dialogs.showMessage(AppInfo.getName(), "You are using the most recent version (" + current + ").", null, true, edtContext.getShell());
			return;
		}
		try {
			// Without a date the licence check is skipped and the update dialog is shown.
			if (date != null && !LicenseData.isValidOn(licenseManager, new SimpleDateFormat("yyyy-MM-dd").parse(date))) {
				if (Dialogs.confirm(AppInfo.getName(), "Version " + version + " is available.", "Your license does not cover this version.", "Purchase Update", true, edtContext.getShell())) {
					Dispatcher.open(PurchaseUrls.purchaseUpdateUrl(URLEncoder.encode(licenseManager.getLicenseText(), StandardCharsets.UTF_8), "version=" + URLEncoder.encode(version, StandardCharsets.UTF_8)));
				}
				return;
			}
		}
		catch (ParseException | IOException exc) {
			// A failure here is only logged; the update dialog is then shown as if the licence
			// covered the version.
			LoggerFactory.get("norterex.update").warn(exc.getMessage());
		}
		final UpdateDialog dialog = new UpdateDialog();
		dialog.setTitle(UpdateText.getLabel());
		dialog.show("Version " + version + " is available (you are using " + current + ").", url);
	}

	/** Compares the numbers of dotted versions, e.g. 10.1 after 9.2. */
	static int compareVersions(String a, String b) {
		// Splits on runs of non-digits and compares the numbers in order. For example, "10.1"
		// against "9.2" compares 10 with 9 and returns a positive result. Missing parts count as
		// 0, so "1.2" equals "1.2.0".
		final String[] left = a.split("\\D+");
		final String[] right = b.split("\\D+");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			final int result = Long.compare(number(left, i), number(right, i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int index) {
		// A leading non-digit, as in "v1.2", leaves an empty first part, which is read as 0.
		return index < parts.length && !parts[index].isEmpty() ? Long.parseLong(parts[index]) : 0;
	}
}
