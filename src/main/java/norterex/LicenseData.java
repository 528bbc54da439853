package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The licence as the licence dialog and the upgrader see it.
 */
public interface LicenseData extends HandlerContext {
	/**
	 * Whether the licence allows versions released on the given date: unlimited licences always,
	 * others up to their end date.
	 */
	static boolean isValidOn( @NotNull LicenseSource source, @NotNull Date date ) {
		final LicenseInfo info = source.getLicenseInfo();
		final Date validUntil = info.getValidUntil();
		return info.isUnlimited() || validUntil != null && !date.after( validUntil );
	}
}
