package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A configured hg executable; its version is read from "hg --version".
 */
public final class MercurialExecutable {
	/** Version prefixes that are known not to work; none at present. */
	public static final String[] UNSUPPORTED_RANGE = {};
	private static final Pattern VERSION = Pattern.compile("\\(version ([^)+]+)");

	private final File file;
	private String version;
	private volatile String validVersion;

	public MercurialExecutable(File file, GitSettings settings) {
		this.file = file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/**
	 * Null if the file does not run as Mercurial. With cached, a version already marked valid is
	 * returned without running hg again.
	 */
	public String runVersion(boolean cached) {
		if (cached && validVersion != null) {
			return validVersion;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ProcessRunner.execute(Arrays.asList(getPath(), "--version"), Collections.singletonMap("HGPLAIN", "1"), "hg", null, out, null);
		}
		catch (CommandException ex) {
			return null;
		}
		Matcher matcher = VERSION.matcher(out.toString());
		version = matcher.find() ? matcher.group(1) : null;
		return version;
	}

	public void markValid() {
		validVersion = version;
	}
}
