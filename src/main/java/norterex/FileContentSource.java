/*
 * Exposes a file on disk as a content stream. Each openStream() call opens a new FileInputStream,
 * which the caller must close.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a file on disk.
 */
public final class FileContentSource implements ContentStream {
	private final File file;

	public FileContentSource(File file) {
		this.file = file;
	}

	public static FileContentSource create(File file) {
		return new FileContentSource(file);
	}

	@Override
	@NotNull
	public InputStream openStream() throws IOException {
		return new FileInputStream(file);
	}
}
