/*
 * Stages edited text without touching the working tree. The document is joined with the chosen
 * separator and encoded with the encoding configured for the path. The bytes are stored as a blob,
 * and the path's index entry is pointed at that blob. As a BaseCommand it returns an action that
 * runs the callback afterwards, and IOExceptions become OperationExceptions.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.Instant;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;

/** Writes an edited diff side into the index as the file's staged content. */
final class LoadLeftCommand extends BaseCommand {
	private final DiffSource source;
	private final Runnable callback;
	private final TextDocument document;
	private final LineSeparator separator;
	private final RepositorySessionFactory factory;

	LoadLeftCommand(DiffSource source, Runnable callback, TextDocument document, LineSeparator separator, RepositorySessionFactory factory, ChangesPanel panel, Token token) {
		super(token);
		this.source = source;
		this.callback = callback;
		this.document = document;
		this.separator = separator;
		this.factory = factory;
	}

	@Override
	protected EdtAction runCommand(Progress progress, CancelCheck cancelCheck, EdtContext context) throws OperationException {
		progress.setMessage("Staging changes of '" + source.getPath().getPath() + "'");
		byte[] bytes = document.getText(separator).getBytes(Charset.forName(WorkingTreeActions.encodingOf(source.getKey().getDirectory(), source.getPath()).getEncoding()));
		GraphRequest request = factory.open(source.getKey());
		try {
			Repository repository = request.getRepository().getJGitRepository();
			// The index lock is held until the finally block unlocks it, whether or not the edit
			// commits.
			DirCache index = repository.lockDirCache();
			try (ObjectInserter inserter = repository.newObjectInserter()) {
				ObjectId blob = inserter.insert(Constants.OBJ_BLOB, bytes);
				// Flushing before the edit stores the blob before the index refers to it.
				inserter.flush();
				DirCacheEditor editor = index.editor();
				editor.add(new DirCacheEditor.PathEdit(source.getPath().getPath()) {
					@Override
					public void apply(DirCacheEntry entry) {
						// A raw mode of 0 marks an entry that has no mode yet, so it is given the
						// regular-file mode; otherwise the existing mode is kept.
						if (entry.getRawMode() == 0) {
							entry.setFileMode(FileMode.REGULAR_FILE);
						}
						entry.setObjectId(blob);
						entry.setLength(bytes.length);
						entry.setLastModified(Instant.EPOCH);
						entry.setStage(DirCacheEntry.STAGE_0);
					}
				});
				editor.commit();
			} finally {
				index.unlock();
			}
		} catch (IOException e) {
			throw new OperationException(e);
		} finally {
			// The request is released on success and on failure alike.
			request.release();
		}
		// The callback is not run on this worker; it is deferred to the returned EdtAction.
		return edt -> callback.run();
	}
}
