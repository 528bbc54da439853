package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Version and build of the running program, read from /norterex/build.properties (keys version,
 * build, buildDate yyyy-MM-dd, betaExpiry yyyy-MM-dd). Without that resource this is a
 * development build. Non-commercial use of a version ends a while after its build date.
 */
public final class AppInfo2 implements VersionInfo {

	private static final long WARN_DAYS = 300;
	private static final long EXPIRY_DAYS = 365;
	private static final long BETA_GRACE_DAYS = 7;
	private static final AppInfo2 INSTANCE = load();

	private final String version;
	private final Integer buildNumber;
	private final Date buildDate;
	private final Date betaExpiry;
	private final boolean development;

	private AppInfo2(String version, Integer buildNumber, Date buildDate, Date betaExpiry, boolean development) {
		this.version = version;
		this.buildNumber = buildNumber;
		this.buildDate = buildDate;
		this.betaExpiry = betaExpiry;
		this.development = development;
	}

	private static AppInfo2 load() {
		final Properties properties = new Properties();
		try (InputStream in = AppInfo2.class.getResourceAsStream("/norterex/build.properties")) {
			if (in != null) {
				properties.load(in);
			}
		}
		catch (IOException ignored) {
		}
		final String version = properties.getProperty("version");
		if (version == null) {
			return new AppInfo2("dev", null, new Date(), null, true);
		}
		final String build = properties.getProperty("build");
		return new AppInfo2(version, build != null ? Integer.valueOf(build.trim()) : null, parseDate(properties.getProperty("buildDate")), parseDate(properties.getProperty("betaExpiry")), false);
	}

	private static Date parseDate(String text) {
		try {
			return text != null ? new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()) : null;
		}
		catch (ParseException exc) {
			return null;
		}
	}

	public static AppInfo2 getInstance() {
		return INSTANCE;
	}

	public static AppInfo2 getDefault() {
		return INSTANCE;
	}

	public static UpdaterInfo getUpdaterInfo() {
		return new UpdaterInfo(AppInfo.getName(), INSTANCE.getVersionString(), UpdaterLock.getLockFile());
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The version with the build number, e.g. "1.2 #345".
	 */
	public String getVersionString() {
		return buildNumber != null ? version + " #" + buildNumber : version;
	}

	public Integer getBuildNumber() {
		return buildNumber;
	}

	public String getBuildId() {
		return AppInfo.getName().toLowerCase() + "-" + getVersionString().replace(" #", "-");
	}

	public Date getBuildDate() {
		return buildDate != null ? buildDate : new Date(0);
	}

	public boolean isDevelopment() {
		return development;
	}

	public String getDownloadUrl() {
		return "https://www.vendor.example/" + AppInfo.getName().toLowerCase() + "/download";
	}

	/**
	 * Non-commercial use ends at the hard date; a newer version is recommended from the soft one.
	 */
	public Date getExpiryDate(boolean hard) {
		return new Date(getBuildDate().getTime() + TimeUnit.DAYS.toMillis(hard ? EXPIRY_DAYS : WARN_DAYS));
	}

	public boolean checkExpired(boolean hard) {
		return !development && new Date().after(getExpiryDate(hard));
	}

	public boolean isOutdated(boolean hard) {
		return checkExpired(hard);
	}

	/**
	 * Null while no beta expiry has passed; after it, whether the user may still continue (only
	 * within a short grace period).
	 */
	public Boolean getBetaExpiry() {
		if (betaExpiry == null || new Date().before(betaExpiry)) {
			return null;
		}
		return new Date().before(new Date(betaExpiry.getTime() + TimeUnit.DAYS.toMillis(BETA_GRACE_DAYS)));
	}

	public boolean isLicensed() {
		return LicenseManager.isLicensed(this);
	}

	/**
	 * Preference changes apply at once on macOS, as usual there.
	 */
	public boolean isAutoApply() {
		return Platform.isMac();
	}
}
