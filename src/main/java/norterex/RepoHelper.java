package norterex;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notices ref changes of a repository while a long walk runs, from the modification times of HEAD,
 * packed-refs and the ref folders.
 */
final class RepoHelper {
	private static final String[] REF_FILES = {"HEAD", "packed-refs", "refs/heads", "refs/remotes", "refs/tags", "refs/stash"};
	private static final Map<JGitRepository, String> lastDigests = new WeakHashMap<>();

	private RepoHelper() {
	}

	/**
	 * The new digest if the refs changed since the last call for the repository, else null. The
	 * first call only records the digest.
	 */
	@Nullable
	static String readDigests(@NotNull JGitRepository repo) {
		File gitDir = repo.getJGitRepository().getDirectory();
		StringBuilder digest = new StringBuilder();
		for (String name : REF_FILES) {
			File file = new File(gitDir, name);
			digest.append(file.lastModified()).append('/').append(file.length()).append(';');
		}
		String current = digest.toString();
		synchronized (lastDigests) {
			String last = lastDigests.put(repo, current);
			return last != null && !last.equals(current) ? current : null;
		}
	}
}
