/*
 * Sets where the licence lives, tests a candidate file with canImport and imports it, which can
 * fail with IOException or LicenseException.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The licence file in the settings directory.
 */
public interface LicenseStore {
	void setSettingsDirectory( @NotNull File settingsDirectory );

	boolean canImport( @NotNull File licenseFile );

	void importLicense( @NotNull File licenseFile ) throws IOException, LicenseException;
}
