/*
 * Opens a directory as a JGitRepository registered with this factory, using the file system
 * detected from the fixed base directory given at construction. Each call detects the file system
 * again and builds a new repository, with no caching; closing a handle disposes the repository.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileRepositoryFactory implements RepositoryFactory {

    private final File baseDirectory;

    public FileRepositoryFactory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    @NotNull
    public JGitRepository createRepository(@NotNull File directory) {
        return new JGitRepository(directory, this, GitExecutor.detectFileSystem(baseDirectory));
    }

    public void release(@NotNull JGitRepository repository) {
        repository.dispose();
    }

    /**
     * The cast requires the handle to come from open or createRepository, which yield JGitRepository
     * instances.
     */
    @Override
    public void close(@NotNull RepositoryHandle repository) {
        release((JGitRepository) repository);
    }

    @Override
    @NotNull
    public RepositoryHandle open(@NotNull File directory) {
        return createRepository(directory);
    }
}
