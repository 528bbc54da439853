package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The three texts an Index Editor shows: the HEAD version (source), the index version and the
 * working tree file (target), each read in its own encoding. Line endings are read as line feeds;
 * the index is written in the line ending its blob had (LF if none), the working tree file in the
 * encoding's line ending.
 */
public final class IndexHandle {
	private final File indexFile;
	private final File targetFile;
	private final EncodedTextFile indexEncoding;
	private final EncodedTextFile targetEncoding;
	private final String headText;
	private final String indexText;
	private final String workText;
	private final LineEnding indexLineEnding;

	IndexHandle(File indexFile, File sourceFile, File targetFile, EncodedTextFile indexEncoding, EncodedTextFile sourceEncoding, EncodedTextFile targetEncoding) throws IOException {
		this.indexFile = indexFile;
		this.targetFile = targetFile;
		this.indexEncoding = indexEncoding;
		this.targetEncoding = targetEncoding;
		this.headText = read(sourceFile, sourceEncoding);
		this.indexText = read(indexFile, indexEncoding);
		this.workText = read(targetFile, targetEncoding);
		this.indexLineEnding = LineEnding.detect(new String(Files.readAllBytes(indexFile.toPath()), indexEncoding.getEncoding()));
	}

	/**
	 * Writes the file's blob in HEAD (fromHead) or in the index to a temporary file; a file that
	 * is not there gives an empty one.
	 */
	@NotNull
	public static File extractBlob(@NotNull Repository repository, @NotNull String path, boolean fromHead) throws IOException {
		ObjectId blob = null;
		if (fromHead) {
			ObjectId head = repository.resolve(Constants.HEAD);
			if (head != null) {
				try (RevWalk walk = new RevWalk(repository); TreeWalk tree = TreeWalk.forPath(repository, path, walk.parseCommit(head).getTree())) {
					blob = tree != null ? tree.getObjectId(0) : null;
				}
			}
		} else {
			DirCacheEntry entry = repository.readDirCache().getEntry(path);
			blob = entry != null ? entry.getObjectId() : null;
		}
		File file = File.createTempFile(fromHead ? "head-" : "index-", "-" + new File(path).getName());
		file.deleteOnExit();
		if (blob != null) {
			Files.write(file.toPath(), repository.open(blob, Constants.OBJ_BLOB).getBytes());
		}
		return file;
	}

	static String read(File file, EncodedTextFile encoding) throws IOException {
		StringBuilder text = new StringBuilder();
		try (Reader reader = encoding.openReader(() -> new FileInputStream(file))) {
			char[] buffer = new char[8192];
			for (int n; (n = reader.read(buffer)) > 0; ) {
				text.append(buffer, 0, n);
			}
		}
		return text.toString().replace("\r\n", "\n").replace('\r', '\n');
	}

	private static void write(File file, EncodedTextFile encoding, String text) throws IOException {
		try (Writer writer = encoding.openWriter(new FileOutputStream(file))) {
			writer.write(text);
		}
	}

	public String getHeadText() {
		return headText;
	}

	public String getIndexText() {
		return indexText;
	}

	public String getWorkText() {
		return workText;
	}

	@NotNull
	public File getIndexFile() {
		return indexFile;
	}

	@NotNull
	public File getTargetFile() {
		return targetFile;
	}

	/** Writes the chosen index content into the index file. */
	public void saveIndex(@NotNull String text) throws IOException {
		LineSeparator separator = indexLineEnding.getSeparator();
		Files.write(indexFile.toPath(), text.replace("\n", separator != null ? separator.getText() : "\n").getBytes(indexEncoding.getEncoding()));
	}

	public void saveWorkTree(@NotNull String text) throws IOException {
		write(targetFile, targetEncoding, text);
	}
}
