package norterex;

/** The running program's version and build. */
public interface VersionInfo {
	String getVersion();

	Integer getBuildNumber();
}
