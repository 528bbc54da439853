/*
 * Static helpers for listing, creating and deleting files, and for copying, counting and
 * Base64-encoding stream bytes. Listing builds on listAll, which sorts a directory's children. The
 * recursive, normalized and deletion helpers all walk children through it.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * File and stream helpers.
 */
public final class FileList {

	private FileList() {
	}

	public static boolean isDirectory(File file) {
		return file != null && file.isDirectory();
	}

	/**
	 * The direct children of the directory, sorted by name; empty if it can't be listed.
	 */
	public static List<File> listFiles(File directory) {
		return listFiles(directory, false);
	}

	public static List<File> listFiles(File directory, boolean recursive) {
		final List<File> result = new ArrayList<>();
		for (File file : listAll(directory)) {
			result.add(file);
			// Each directory's content follows right after it, which gives a depth-first list in
			// pre-order.
			if (recursive && file.isDirectory()) {
				result.addAll(listFiles(file, true));
			}
		}
		return result;
	}

	public static List<File> listAll(File directory) {
		final File[] files = directory.listFiles();
		// listFiles returns null when the directory can't be read or is not a directory, and this
		// becomes an empty list.
		if (files == null) {
			return new ArrayList<>();
		}
		Arrays.sort(files);
		return new ArrayList<>(Arrays.asList(files));
	}

	/**
	 * Children with their names in composed Unicode form (NFC), as with core.precomposeUnicode.
	 */
	public static List<File> listNormalized(File directory) {
		return listConverted(directory, Normalizer.Form.NFC);
	}

	/**
	 * Children with their names in decomposed Unicode form (NFD).
	 */
	public static List<File> listCaseFolded(File directory) {
		return listConverted(directory, Normalizer.Form.NFD);
	}

	private static List<File> listConverted(File directory, Normalizer.Form form) {
		final List<File> result = new ArrayList<>();
		for (File file : listAll(directory)) {
			result.add(new File(directory, Normalizer.normalize(file.getName(), form)));
		}
		return result;
	}

	public static File createTempFile(String prefix, String suffix, File directory) throws IOException {
		return File.createTempFile(prefix, suffix, directory);
	}

	public static void createDirectory(File directory) throws IOException {
		// An existing directory is accepted, and mkdirs also creates missing parents.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Can't create directory " + directory);
		}
	}

	public static void delete(File file) throws IOException {
		// A file that is already gone counts as deleted, so only a failed delete of an existing
		// file throws.
		if (!file.delete() && file.exists()) {
			throw new IOException("Can't delete " + file);
		}
	}

	/**
	 * Deletes the file or directory with all its content; false if anything remains.
	 */
	public static boolean deleteRecursively(File file) {
		// A symbolic link to a directory is deleted as a link, without touching the content of its
		// target.
		if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
			for (File child : listAll(file)) {
				deleteRecursively(child);
			}
		}
		// A child's failure is not checked by itself. It shows here when the directory can't be
		// deleted.
		return file.delete() || !file.exists();
	}

	/**
	 * The path of target relative to base with '/' separators, or null if there is none.
	 */
	public static String relativize(File base, File target) {
		final Path basePath = base.getAbsoluteFile().toPath().normalize();
		final Path targetPath = target.getAbsoluteFile().toPath().normalize();
		// Paths on different roots, such as two Windows drives, have no relative path.
		if (!basePath.getRoot().equals(targetPath.getRoot())) {
			return null;
		}
		return basePath.relativize(targetPath).toString().replace(File.separatorChar, '/');
	}

	/**
	 * The PATH entry of the environment with the prefix put in front.
	 */
	public static EnvEntry prependPath(String prefix, Map<String, String> env) {
		String key = "PATH";
		for (String name : env.keySet()) {
			// The key is matched case-insensitively, so a key spelled Path is found. The last
			// match wins, and "PATH" is used if nothing matches.
			if (name.equalsIgnoreCase("PATH")) {
				key = name;
			}
		}
		final String path = env.get(key);
		// E.g. prefix "/opt/bin" with PATH "/usr/bin" on Unix gives "/opt/bin:/usr/bin". A missing
		// or empty PATH gives just the prefix.
		return new EnvEntry(key, path == null || path.isEmpty() ? prefix : prefix + File.pathSeparator + path);
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		final byte[] buffer = new byte[8192];
		long count = 0;
		// The loop stops when read returns -1 at end of stream. count is the number of bytes
		// written.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static byte[] readFully(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * SneakyThrows lets an IOException through without declaring it.
	 */
	@SneakyThrows
	public static byte[] readBytes(InputStream in) {
		return readFully(in);
	}

	@SneakyThrows
	public static long countBytes(InputStream in) {
		final byte[] buffer = new byte[8192];
		long count = 0;
		for (int n; (n = in.read(buffer)) > 0; ) {
			count += n;
		}
		return count;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// A failure to close is ignored, and a null argument is allowed.
			closeable.close();
		}
		catch (IOException ignored) {
		}
	}

	/**
	 * Base64 with line breaks every 76 characters.
	 */
	public static byte[] encode(byte[] bytes) {
		return Base64.getMimeEncoder().encode(bytes);
	}

	public static byte[] encodeBase64(byte[] bytes) {
		return encode(bytes);
	}
}
