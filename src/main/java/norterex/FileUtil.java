package norterex;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File helpers of the temp-file code; the common ones are FileList's. */
public final class FileUtil {
	private FileUtil() {
	}

	public static void mkdirs(File dir) throws IOException {
		FileList.createDirectory(dir);
	}

	public static File createTempFile(String prefix, String suffix, File dir) throws IOException {
		return FileList.createTempFile(prefix, suffix, dir);
	}

	/** A new empty directory in the system temp directory, named prefix + random + suffix. */
	public static File createTempDirectory(String prefix, String suffix) throws IOException {
		File dir = File.createTempFile(prefix, suffix);
		FileList.delete(dir);
		mkdirs(dir);
		return dir;
	}

	public static void closeQuietly(Closeable closeable) {
		FileList.closeQuietly(closeable);
	}

	public static boolean deleteRecursively(File file) {
		return FileList.deleteRecursively(file);
	}
}
