/*
 * Builds the two licence action labels by passing fixed texts through Images.withEllipsis; the
 * class holds no state.
 */
package norterex;

/** Labels of the licence actions. */
public final class LicenseText {
	private LicenseText() {
	}

	public static String getRegisterLabel() {
		return Images.withEllipsis("Register");
	}

	public static String getLicenseInfoLabel() {
		return Images.withEllipsis("License Info");
	}
}
