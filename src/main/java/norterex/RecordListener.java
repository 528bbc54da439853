package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives each repository found while restoring a session.
 */
public interface RecordListener {
    void record(@NotNull RepoContext context, @NotNull RepositoryKey key, RepoSettings settings);
}
