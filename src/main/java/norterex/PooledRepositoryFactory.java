package norterex;

import java.io.File;

public final class PooledRepositoryFactory extends AbstractRepositoryProvider implements RepositoryFactory {

    private final ObjectFactory pool;

    public PooledRepositoryFactory(ObjectFactory pool) {
        this.pool = pool;
    }

    @Override
    protected Repository2 createRepository(File argument) {
        // Each repository takes a new object from the pool as the directory for file-system
        // detection. The pool must therefore produce File instances.
        return new Repository2(argument, this, GitExecutor.detectFileSystem((File) pool.createObject()));
    }

    protected void release(Repository2 repository) {
        repository.dispose();
    }

    @Override
    protected void disposeRepository(RepositoryHandle repository) {
        // The cast requires the handle to be a Repository2 created by this factory.
        release((Repository2) repository);
    }
}
