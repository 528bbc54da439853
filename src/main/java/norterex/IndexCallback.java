package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Receives the index content an Index Editor saved, to put it into the repository's index.
 */
public interface IndexCallback {
	void indexSaved(@NotNull IndexHandle index) throws IOException;

	/**
	 * Stores the saved index file as the blob of the path in the repository's index. The entry's
	 * stat data is cleared, so the working tree file is compared by content again.
	 */
	static IndexCallback forRepository(@NotNull Repository repository, @NotNull String path) {
		return index -> {
			byte[] content = Files.readAllBytes(index.getIndexFile().toPath());
			DirCache cache = repository.lockDirCache();
			try (ObjectInserter inserter = repository.newObjectInserter()) {
				ObjectId blob = inserter.insert(Constants.OBJ_BLOB, content);
				inserter.flush();
				DirCacheEditor editor = cache.editor();
				editor.add(new DirCacheEditor.PathEdit(path) {
					@Override
					public void apply(DirCacheEntry entry) {
						if (entry.getRawMode() == 0) {
							entry.setFileMode(FileMode.REGULAR_FILE);
						}
						entry.setObjectId(blob);
						entry.setLength(content.length);
						entry.setLastModified(Instant.EPOCH);
						entry.setStage(DirCacheEntry.STAGE_0);
					}
				});
				editor.commit();
			} finally {
				cache.unlock();
			}
		};
	}
}
