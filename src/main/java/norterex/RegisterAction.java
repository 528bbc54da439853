/*
 * Menu action that opens the licence dialog for the request's licence type and, only when the
 * dialog reports success, confirms the registration with the licence manager's description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Register: the licence dialog, for entering a licence at any time.
 */
final class RegisterAction extends ActionBase {
	private final LicenseRequest licenseRequest;
	private final EdtContext edtContext;

	RegisterAction(@NotNull LicenseRequest licenseRequest, @NotNull EdtContext edtContext) {
		super(LicenseText.getRegisterLabel());
		this.licenseRequest = licenseRequest;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final LicenseStatus status = licenseRequest.getLicenseManager().getStatus(licenseRequest.getLicenseType(), true);
		// A false result from show, such as a cancelled dialog, ends the action without any
		// message.
		if (licenseRequest.create(status, edtContext.getShell(), edtContext).show()) {
			Dialogs.showMessage(AppInfo.getName(), "The license has been registered.", LicenseAction.describe(licenseRequest.getLicenseManager()), true, edtContext.getShell());
		}
	}
}
