package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares dotted version numbers such as "2.5.1" or "git version 2.39.2.windows.1"; only the
 * leading numeric parts count. Subclassed by an executable whose version is read once and kept
 * until invalidate() (the executable setting changed).
 */
public abstract class VersionUtil {

	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");
	private static volatile int generation;

	private final File executable;
	private final GitSettings settings;
	private int versionGeneration = -1;
	private String rawVersion;

	protected VersionUtil(File executable, GitSettings settings) {
		this.executable = executable;
		this.settings = settings;
	}

	public File getExecutable() {
		return executable;
	}

	public GitSettings getSettings() {
		return settings;
	}

	/** The version read from the executable's output, or null if it is not the expected program. */
	protected abstract String parseVersion();

	public synchronized String getRawVersion() {
		if (versionGeneration != generation) {
			versionGeneration = generation;
			rawVersion = parseVersion();
		}
		return rawVersion;
	}

	public String getVersion() {
		return getRawVersion();
	}

	/** Whether the version has been read; if not, it is read in the background. */
	public synchronized boolean isVersionKnown() {
		if (versionGeneration == generation) {
			return true;
		}
		settings.schedule(this::getRawVersion);
		return false;
	}

	/** Makes every executable read its version again. */
	public static void invalidate() {
		generation++;
	}

	protected CancelCheck wrapCancelCheck(CancelCheck cancelCheck) {
		return cancelCheck != null ? cancelCheck : CancelCheck.DEFAULT_TIMEOUT;
	}

	/** The process time limit in milliseconds (setting executable.timeout in seconds; 0: none). */
	protected long getProcessOptions() {
		return Settings2.getInt("executable.timeout", 0, Integer.MAX_VALUE, 0) * 1000L;
	}

	static List<Integer> parse(String version) {
		final List<Integer> parts = new ArrayList<>();
		final Matcher matcher = VERSION.matcher(version);
		if (matcher.find()) {
			for (String part : matcher.group().split("\\.")) {
				parts.add(Integer.valueOf(part));
			}
		}
		return parts;
	}

	public static int compare(String version1, String version2) {
		final List<Integer> a = parse(version1);
		final List<Integer> b = parse(version2);
		for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
			final int cmp = Integer.compare(i < a.size() ? a.get(i) : 0, i < b.size() ? b.get(i) : 0);
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}

	public static boolean isAtLeast(String version, String minimum) {
		return version != null && compare(version, minimum) >= 0;
	}

	/** Whether the version matches one of the given prefixes. */
	public static boolean isUnsupported(String version, String[] prefixes) {
		for (String prefix : prefixes) {
			if (matches(version, prefix)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isOlderThan(String version, String minimum) {
		return version != null && compare(version, minimum) < 0;
	}

	/**
	 * Whether the version starts with all parts of the given one, e.g. 1.7.2.3 matches 1.7.2.
	 */
	public static boolean matches(String version, String prefix) {
		final List<Integer> parts = parse(version);
		final List<Integer> prefixParts = parse(prefix);
		return parts.size() >= prefixParts.size() && parts.subList(0, prefixParts.size()).equals(prefixParts);
	}
}
