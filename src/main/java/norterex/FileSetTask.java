/*
 * Finds the working tree root from a start file, reads that repository's changed files on a
 * worker, and hands them to a subclass on the UI thread. execute must run first, since it fills
 * fileSet through load before returning the UI action that calls process.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * Reads the changed files of the repository that holds the start path off the UI thread, then
 * processes them on it. With enabled refresh options the repository is refreshed afterwards.
 */
abstract class FileSetTask implements CommandHandler {
	private final Object id;
	private final File root;
	private final RefreshOptions options;
	private FileSet fileSet;

	protected FileSetTask(Object id, FilePath startPath, RefreshOptions options) {
		this.id = id;
		this.options = options;
		File dir = startPath.getFile();
		// Climbs one parent per non-empty path segment, so the repository-relative path is
		// stripped from the file: /w/repo/src/a.txt with path src/a.txt goes up twice to /w/repo.
		for (String segment : startPath.getPath().getPath().split("/")) {
			if (!segment.isEmpty()) {
				dir = dir.getParentFile();
			}
		}
		this.root = dir;
	}

	protected abstract void process(FileSet fileSet);

	protected void load(GraphRequest graphRequest, Progress progress, CancelCheck cancelCheck) throws OperationException {
		progress.setMessage(id + ": reading changed files");
		progress.setProgress(0, 1);
		fileSet = FileSet.read(graphRequest.getRepository().getJGitRepository());
		progress.setProgress(1, 1);
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(root);
	}

	@Override
	public EdtAction execute(Object target, OutputSink sink, CommandListener listener, Progress progress, CancelCheck cancel) throws OperationException {
		GraphRequest request = ((RepositorySessionFactory) target).open(() -> root);
		try {
			load(request, progress, cancel);
		} finally {
			request.close();
		}
		if (cancel.isCancelled()) {
			return null;
		}
		return context -> {
			process(fileSet);
			if (options.isEnabled()) {
				RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
			}
		};
	}
}
