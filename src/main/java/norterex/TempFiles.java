/*
 * Process-wide temp directory. initTempDir creates it once, keeps a lock file in it open and
 * registers a shutdown task that removes both. The create methods put files in it or in a named
 * subdirectory. getTempDir throws until initTempDir has run.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TempFiles {
	static File tempDir;
	
	public static File createTempFile(final String prefix, final String name, final String suffix) throws IOException {
		// The file goes straight into the temp directory, named from prefix, name and suffix.
		return createTempFileIn(prefix, name, suffix, getTempDir());
	}
	
	public static File createNamedTempFile(final String dirName, String prefix, final String suffix) throws IOException {
		final File dir = new File(getTempDir(), dirName);
		// Creates the named subdirectory first, so the file can be placed in it.
		FileUtil.mkdirs(dir);
		if (prefix.length() < 3) {
			prefix = TextUtil.pad(prefix, 0, 3);
		}
		return FileUtil.createTempFile(prefix, suffix, dir);
	}
	
	public static File getTempDir() {
		final File dir = tempDir;
		if (dir == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return dir;
		}
	}
	
	public static void initTempDir(final Logger2 log) {
		// Only one initialization is allowed, and a second call fails this assertion.
		Assertions.assertTrue(tempDir == null);
		FileOutputStream lockStream;

		try {
			tempDir = FileUtil.createTempDirectory("norterex", "tmp");
			log.info("created temp directory " + tempDir);
			final File lockFile = FileUtil.createTempFile("norterex", "lock", tempDir);
			lockStream = new FileOutputStream(lockFile);
		} catch (IOException e) {
			log.fatal("Could not create temp directory");
			// A failure to create the directory or lock file ends the process. System.exit does
			// not return, and the throw closes this branch so that lockStream is definitely
			// assigned below.
			System.exit(-1);
			throw new RuntimeException();
		}

		ShutdownHooks.register(new TempFileCleanup(lockStream));
	}
	
	private static File createTempFileIn(final String prefix, final String name, final String suffix, final File dir) throws IOException {
		// The prefix becomes "prefix_name_" and the suffix "_suffix", so ("blame", "Foo", "txt")
		// passes "blame_Foo_" and "_txt".
		return FileUtil.createTempFile(prefix + "_" + name + "_", "_" + suffix, dir);
	}
}
