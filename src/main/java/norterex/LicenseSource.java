package norterex;

import org.jetbrains.annotations.NotNull;

public interface LicenseSource extends LicenseData {
	/** The status for the declared use; reload re-reads the licence file. */
	@NotNull
	LicenseStatus getStatus( LicenseType type, boolean reload );

	@NotNull
	LicenseInfo getLicenseInfo();
}
