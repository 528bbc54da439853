package norterex;

import java.io.File;
import java.util.Set;

import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;

/**
 * Reads changed-file notifications of a repository.
 */
final class GitFiles {
	private static final String[] CONFLICT_MARKERS = {"MERGE_HEAD", "CHERRY_PICK_HEAD", "REVERT_HEAD", "rebase-merge", "rebase-apply"};

	private GitFiles() {
	}

	/** Files below .git count as changes only when they are the index, HEAD or refs. */
	static ChangeSummary summarize(Set files) {
		boolean changes = false;
		boolean conflicts = false;
		for (Object file : files) {
			String path = file.toString().replace('\\', '/');
			for (String marker : CONFLICT_MARKERS) {
				conflicts |= path.contains("/" + marker);
			}
			int git = path.indexOf("/.git/");
			String inGit = git < 0 ? null : path.substring(git + 6);
			changes |= inGit == null || inGit.equals("index") || inGit.equals("HEAD") || inGit.startsWith("refs/") || inGit.equals("packed-refs");
		}
		return new ChangeSummary(changes, conflicts);
	}

	/** Drops the cached repository of the directory, so it is read anew. */
	static void invalidate(File file) {
		RepositoryCache.unregister(RepositoryCache.FileKey.lenient(file, FS.DETECTED));
	}
}
