package norterex;

import org.jetbrains.annotations.NotNull;

/** Where and with which version and settings bug reports are sent. */
public interface BugReportConfig {
	@NotNull String getBugStatusUrl();

	@NotNull VersionInfo getVersionInfo();

	@NotNull GitSettings getSettings();

	boolean isTestMode();
}
