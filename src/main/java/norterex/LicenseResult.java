package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The outcome of the licence setup, asked again whenever the windows need it.
 */
public interface LicenseResult {
	@NotNull
	LicenseStatus getStatus( LicenseType type );
}
