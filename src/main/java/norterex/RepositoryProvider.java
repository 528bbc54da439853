package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Opens repositories by directory; every handle opened must be closed again.
 */
public interface RepositoryProvider {
    @NotNull
    RepositoryHandle open(@NotNull File directory);

    void close(@NotNull RepositoryHandle repository);

    /** Same as open. */
    @NotNull
    default RepositoryHandle openRepository(@NotNull File directory) throws OperationException {
        return open(directory);
    }
}
