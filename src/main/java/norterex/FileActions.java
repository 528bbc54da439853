/*
 * Applies a work area's action (stage, unstage, discard or delete) to its paths in the repository
 * whose work tree is root, then hands the same paths to the result sink. perform opens the
 * repository, switches on the action and wraps JGit failures as IOException. For a discard it
 * first asks LocalChangeActions.changedFiles for each path's state, and discard splits the files
 * by that state.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FileUtils;

/** Runs a work area's file action with JGit; the sink gets the processed paths. */
final class FileActions {
	private FileActions() {
	}

	static void perform(File root, CommitContext commitContext, WorkArea workArea, ResultSink resultSink) throws IOException {
		// setMustExist makes the build fail when root holds no repository. Both resources close
		// before the sink is called.
		try (Repository repository = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build(); Git git = Git.wrap(repository)) {
			switch (workArea.getAction()) {
				case STAGE:
					for (RepoPath path : workArea.getPaths()) {
						if (new File(root, path.getOsPath()).exists()) {
							git.add().addFilepattern(path.getPath()).call();
						} else {
							// A path missing on disk is staged as a deletion by removing it from
							// the index only.
							git.rm().setCached(true).addFilepattern(path.getPath()).call();
						}
					}
					break;
				case UNSTAGE:
					ResetCommand reset = git.reset();
					workArea.getPaths().forEach(path -> reset.addPath(path.getPath()));
					reset.call();
					break;
				case DISCARD:
					final List<String> paths = new ArrayList<>();
					workArea.getPaths().forEach(path -> paths.add(path.getPath()));
					discard(git, LocalChangeActions.changedFiles(root, paths));
					break;
				case DELETE:
					for (RepoPath path : workArea.getPaths()) {
						try (Stream<Path> files = Files.walk(new File(root, path.getOsPath()).toPath())) {
							// Reverse order puts children before their directory, e.g. a/b/c
							// before a/b before a, so each directory is already empty when it is
							// deleted.
							for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
								Files.delete(file);
							}
						}
					}
					break;
			}
		} catch (GitAPIException e) {
			throw new IOException(e.getMessage(), e);
		}
		// This is reached only when the action succeeded. An action without a case does nothing,
		// yet its paths are still reported.
		resultSink.accept(workArea.getPaths());
	}

	/** Back to HEAD; untracked and added files (path to state, as LocalChangeActions.changedFiles gives them) are deleted. */
	private static void discard(Git git, Map<String, String> files) throws GitAPIException, IOException {
		// In a repository without commits HEAD does not resolve, so tracked files are not checked
		// out.
		final boolean hasHead = git.getRepository().resolve(Constants.HEAD) != null;
		final List<String> inHead = new ArrayList<>();
		for (Map.Entry<String, String> file : files.entrySet()) {
			if (file.getValue().equals("Untracked") || file.getValue().equals("Added")) {
				if (file.getValue().equals("Added")) {
					// An added file is first dropped from the index, so deleting it leaves no
					// staged entry behind.
					git.rm().setCached(true).addFilepattern(file.getKey()).call();
				}
				FileUtils.delete(new File(git.getRepository().getWorkTree(), file.getKey()), FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
			} else {
				inHead.add(file.getKey());
			}
		}
		if (!inHead.isEmpty() && hasHead) {
			git.checkout().setStartPoint(Constants.HEAD).addPaths(inHead).call();
		}
	}
}
