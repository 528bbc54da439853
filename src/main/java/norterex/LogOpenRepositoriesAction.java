/*
 * Diagnostic action that logs the open repositories of a pooled repository factory, then the open
 * byte counts per repository from JGit's window cache, under the norterex.repositoryPool logger.
 */
package norterex;

import org.eclipse.jgit.internal.storage.file.PackFile;
import org.jetbrains.annotations.NotNull;

final class LogOpenRepositoriesAction extends ActionBase {
    private final RepositoryFactory pool;

    public LogOpenRepositoriesAction(@NotNull RepositoryFactory pool) {
        this.pool = pool;
        setName("Log Open Repositories");
    }

    @Override
    protected void perform() {
        ((PooledRepositoryFactory)this.pool).logOpenRepositories();
        LoggerFactory.getLogger("norterex.repositoryPool").info("Open Packs:");
        LoggerFactory.getLogger("norterex.repositoryPool").info(org.eclipse.jgit.internal.storage.file.WindowCache.getInstance().getStats().getOpenByteCountPerRepository());
    }

    @Override
    protected boolean isApplicable() {
        // The instanceof check matches the cast in perform, because only PooledRepositoryFactory
        // offers logOpenRepositories.
        return super.isApplicable() && this.pool instanceof PooledRepositoryFactory;
    }
}
