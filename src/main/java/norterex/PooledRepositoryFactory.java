/*
 * Builds a JGitRepository per directory, detecting its file system from an object the pool creates
 * for each repository, which the cast requires to be a File; disposing a handle disposes the
 * repository.
 */
package norterex;

import java.io.File;

public final class PooledRepositoryFactory extends AbstractRepositoryProvider implements RepositoryFactory {

    private final ObjectFactory pool;

    public PooledRepositoryFactory(ObjectFactory pool) {
        this.pool = pool;
    }

    @Override
    protected JGitRepository createRepository(File argument) {
        return new JGitRepository(argument, this, GitExecutor.detectFileSystem((File) pool.createObject()));
    }

    protected void release(JGitRepository repository) {
        repository.dispose();
    }

    @Override
    protected void disposeRepository(RepositoryHandle repository) {
        // The cast requires the handle to be a JGitRepository created by this factory.
        release((JGitRepository) repository);
    }
}
