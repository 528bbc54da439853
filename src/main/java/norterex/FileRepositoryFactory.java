package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * File-system detection always uses the base directory given here, never the directory of the
 * repository being created.
 */
public final class FileRepositoryFactory implements RepositoryFactory {

    private final File baseDirectory;

    public FileRepositoryFactory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    @NotNull
    public Repository2 createRepository(@NotNull File directory) {
        return new Repository2(directory, this, GitExecutor.detectFileSystem(baseDirectory));
    }

    public void release(@NotNull Repository2 repository) {
        repository.dispose();
    }

    /**
     * The cast requires the handle to come from open or createRepository, which yield Repository2
     * instances.
     */
    @Override
    public void close(@NotNull RepositoryHandle repository) {
        release((Repository2) repository);
    }

    @Override
    @NotNull
    public RepositoryHandle open(@NotNull File directory) {
        return createRepository(directory);
    }
}
