/*
 * Shows the licence state as a message box when the action is performed. describe turns a
 * LicenseInfo into text by checking a purchased licence first, then a running evaluation, then
 * confirmed non-commercial use, and falls back to a "no valid license" notice.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Help > License Info: shows the state of the licence.
 */
final class LicenseAction extends ActionBase {
	private final LicenseInfo licenseInfo;
	private final EdtContext edtContext;

	LicenseAction(@NotNull LicenseInfo licenseInfo, @NotNull EdtContext edtContext) {
		super(LicenseText.getLicenseInfoLabel());
		this.licenseInfo = licenseInfo;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		Dialogs.showMessage(AppInfo.getName() + " License", describe(licenseInfo), null, true, edtContext.getShell());
	}

	@NotNull
	static String describe(@NotNull LicenseInfo info) {
		// The texts of EvaluationLicense.INSTANCE supply the wording for each case.
		final LicenseTexts texts = EvaluationLicense.INSTANCE;
		if (info.isCommercial()) {
			return texts.getPurchasedText() + "\n\n" + (info.isUnlimited() ? "The license does not expire." : "Valid until " + DateFormat.getDateInstance().format(info.getValidUntil()) + ".") + "\nStatus: " + info.getStatus(LicenseType.COMMERCIAL, false);
		}
		if (info.isEvaluation()) {
			return texts.getProductName() + "\n\nThe evaluation ends on " + DateFormat.getDateInstance().format(info.getValidUntil()) + ".";
		}
		// Non-commercial use counts once the NON_COMMERCIAL status needs no licence; with
		// LicenseManager that holds when a confirmation was recorded, or when a verified signed
		// licence is still in force.
		if (!info.getStatus(LicenseType.NON_COMMERCIAL, false).requiresLicense()) {
			return texts.getNonCommercialText();
		}
		// Reached when nothing above applies; the status shown is the one for commercial use, e.g.
		// EXPIRED for an ended signed licence.
		return "No valid license.\nStatus: " + info.getStatus(LicenseType.COMMERCIAL, false);
	}
}
