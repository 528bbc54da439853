package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The files the open Index Editors work on, each with the encoding it is read and written in.
 */
public final class IndexStore {
	private final Map<File, EncodedTextFile> files = new HashMap<>();

	/** Fails if the file cannot be read. */
	public synchronized void attach(@NotNull File file, @NotNull EncodedTextFile encoding) throws IOException {
		if (!file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(file.getCanonicalFile(), encoding);
	}
}
