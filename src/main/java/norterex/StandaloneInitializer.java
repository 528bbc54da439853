package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a Git repository in a standalone window's directory (through JGit, as such windows have no
 * executable) and then releases the directory's lock.
 */
final class StandaloneInitializer implements WindowCommand<Object> {
	private final File directory;
	private final FileLocker locker;

	/** The window and tree state only say where the request came from. */
	StandaloneInitializer(File directory, FileLocker locker, StandaloneWindow window, TreeState treeState) {
		this.directory = directory;
		this.locker = locker;
	}

	@Override
	public @NotNull Set getAffectedFiles() {
		return Collections.singleton(directory);
	}

	@Override
	public EdtAction initialize(@NotNull Object factory, @NotNull OutputSink outputSink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
		LOG.info("Init " + directory);
		try (Git git = Git.init().setDirectory(directory).call()) {
			outputSink.writeOutput("Initialized empty Git repository in " + git.getRepository().getDirectory());
		}
		catch (GitAPIException e) {
			throw new OperationException("Could not initialize '" + directory + "': " + e.getMessage());
		}
		finally {
			locker.unlock(directory);
		}
		return null;
	}
}
