package norterex;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;

/** The changed files of a repository with their status, as the commit dialog lists them. */
public final class FileSet {
	public enum Status {
		ADDED, CHANGED, REMOVED, MODIFIED, MISSING, UNTRACKED, CONFLICTING
	}

	private final File root;
	private final Map<RepoPath, Status> files;

	public FileSet(File root, Map<RepoPath, Status> files) {
		this.root = root;
		this.files = Collections.unmodifiableMap(new LinkedHashMap<>(files));
	}

	/** The working tree status of the repository; staged entries come first. */
	public static FileSet read(Repository repository) throws OperationException {
		org.eclipse.jgit.api.Status status;
		try {
			status = Git.wrap(repository).status().call();
		} catch (GitAPIException e) {
			throw new OperationException(e);
		}
		Map<RepoPath, Status> files = new LinkedHashMap<>();
		status.getAdded().forEach(p -> files.put(RepoPath.of(p), Status.ADDED));
		status.getChanged().forEach(p -> files.put(RepoPath.of(p), Status.CHANGED));
		status.getRemoved().forEach(p -> files.put(RepoPath.of(p), Status.REMOVED));
		status.getModified().forEach(p -> files.put(RepoPath.of(p), Status.MODIFIED));
		status.getMissing().forEach(p -> files.put(RepoPath.of(p), Status.MISSING));
		status.getUntracked().forEach(p -> files.put(RepoPath.of(p), Status.UNTRACKED));
		status.getConflicting().forEach(p -> files.put(RepoPath.of(p), Status.CONFLICTING));
		return new FileSet(repository.getWorkTree(), files);
	}

	/** The unstaged changes of the set (a staged file changed again is one), without untracked or missing files unless they are shown. */
	public static FileSet filter(FileSet set, boolean showUntracked, boolean showMissing) {
		Map<RepoPath, Status> files = new LinkedHashMap<>(set.files);
		files.values().removeIf(s -> s == Status.ADDED || s == Status.CHANGED || s == Status.REMOVED || s == Status.UNTRACKED && !showUntracked || s == Status.MISSING && !showMissing);
		return new FileSet(set.root, files);
	}

	public File getRoot() {
		return root;
	}

	public Map<RepoPath, Status> getFiles() {
		return files;
	}

	public boolean isEmpty() {
		return files.isEmpty();
	}

	/** All files of the set. */
	public FileSelection getSelection() {
		return new FileSelection(files.keySet());
	}
}
