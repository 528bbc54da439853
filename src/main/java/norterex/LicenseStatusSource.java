/*
 * Adapts a LicenseSource to LicenseResult: status queries always pass false as the second
 * argument, and licence info is read straight from the source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LicenseStatusSource implements LicenseResult {
	private final LicenseSource source;

	public LicenseStatusSource( @NotNull LicenseSource source ) {
		this.source = source;
	}

	@NotNull
	@Override
	public LicenseStatus getStatus( LicenseType type ) {
		return source.getStatus( type, false );
	}

	@NotNull
	public LicenseInfo getLicenseInfo() {
		return source.getLicenseInfo();
	}
}
