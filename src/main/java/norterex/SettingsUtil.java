/*
 * Stores a File as its path string, and a file list as a count key plus one indexed key per file,
 * through the writer's and reader's string and int calls.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes files and file lists as settings strings. */
final class SettingsUtil {
	static void writeFile(SettingsWriter writer, String key, File file) {
		writer.writeString(key, file != null ? file.getPath() : null);
	}

	static File readFile(SettingsReader reader, String key, File defaultValue) {
		String path = reader.readString(key, defaultValue != null ? defaultValue.getPath() : null);
		return path != null ? new File(path) : null;
	}

	static void writeList(SettingsWriter writer, String key, List files) {
		// For key recent and two files this writes recent.count=2, recent.0 and recent.1.
		writer.writeInt(key + ".count", files.size());
		for (int i = 0; i < files.size(); i++) {
			writeFile(writer, key + "." + i, (File)files.get(i));
		}
	}

	static List readList(SettingsReader reader, String key) {
		List files = new ArrayList();
		int count = reader.readInt(key + ".count", 0);
		for (int i = 0; i < count; i++) {
			File file = readFile(reader, key + "." + i, null);
			// A null entry removes its key when written, so it reads back as null and is skipped,
			// which gives a shorter list than the count.
			if (file != null) {
				files.add(file);
			}
		}
		return files;
	}
}
