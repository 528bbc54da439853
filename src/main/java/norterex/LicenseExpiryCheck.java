package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Last guard before the main window: the process goes on only with a licence in force for the
 * declared use.
 */
public final class LicenseExpiryCheck {
	private LicenseExpiryCheck() {
	}

	public static boolean check( @NotNull Settings3 settings ) {
		final LicenseManager manager = LicenseManager.getInstance();
		return manager != null && !manager.getStatus( settings.getLicenseType(), true ).requiresLicense();
	}
}
