package norterex;

import java.io.File;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A session on one repository: opens it on first use through the context's repository factory
 * and hands it back on close.
 */
public class GraphRequest {

	@NotNull
	private final ContentKey key;
	@NotNull
	private final GitContext2 context;
	@NotNull
	private final OperationFactory2 factory;
	private final int depth;
	@Nullable
	private Repository2 repository;
	private boolean closed;

	public GraphRequest(@NotNull ContentKey key, @NotNull GitContext2 context, @NotNull OperationFactory2 factory, int depth) {
		this.key = key;
		this.context = context;
		this.factory = factory;
		this.depth = depth;
	}

	@NotNull
	public ContentKey getKey() {
		return key;
	}

	@NotNull
	public File getDirectory() {
		return key.getDirectory();
	}

	@NotNull
	public File getRoot() {
		return key.getDirectory();
	}

	/**
	 * How deep in submodules this session's repository lies; 0 for a top-level one.
	 */
	public int getDepth() {
		return depth;
	}

	@NotNull
	public OperationFactory2 getFactory() {
		return factory;
	}

	@NotNull
	public OperationFactory2 getRepositoryManager() {
		return factory;
	}

	@NotNull
	public GitExecutor getExecutor() {
		return context.getExecutor();
	}

	/**
	 * Whether the directory holds a Git repository.
	 */
	public boolean exists() {
		return Repository2.isRepository(key.getDirectory(), FS.DETECTED);
	}

	public boolean isAvailable() {
		return exists();
	}

	public boolean isReady() {
		return !closed && exists();
	}

	public boolean isOpen() {
		return repository != null && !closed;
	}

	/**
	 * True if the directory holds no repository.
	 */
	public boolean isEmpty() {
		return !exists();
	}

	/**
	 * The repository, opened on first use.
	 */
	@NotNull
	public synchronized Repository2 getRepository() {
		if (closed) {
			throw new IllegalStateException("Session on " + key.getDirectory() + " already closed.");
		}
		if (repository == null) {
			repository = (Repository2) context.getRunner().open(key.getDirectory());
		}
		return repository;
	}

	@NotNull
	public Repository2 getRepository2() {
		return getRepository();
	}

	@NotNull
	public StoredConfig getConfig() {
		return getRepository().getConfig();
	}

	@NotNull
	public Branches getBranches() {
		return new Branches(getRepository());
	}

	/**
	 * Hands the repository back to the factory; the session cannot be used afterwards.
	 */
	public synchronized void close() {
		if (repository != null) {
			context.getRunner().close(repository);
			repository = null;
		}
		closed = true;
	}

	public void dispose() {
		close();
	}

	public void release() {
		close();
	}

	@Override
	public String toString() {
		return key.getDirectory().toString();
	}
}
