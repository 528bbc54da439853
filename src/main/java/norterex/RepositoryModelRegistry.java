package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of the repository model, and the listeners told of their changes.
 */
public final class RepositoryModelRegistry implements RepositoryList {
	private final List<GitRepository> repositories = new CopyOnWriteArrayList<>();
	private final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull ModelChangeListener listener) {
		listeners.add(listener);
	}

	public void add(@NotNull GitRepository repository) {
		repositories.add(repository);
	}

	public void remove(@NotNull GitRepository repository) {
		repositories.remove(repository);
	}

	@Override
	public List getRepositories() {
		return repositories;
	}

	/** Tells the listeners that a registered repository changed. */
	public void fireChanged(@NotNull GitRepository repository, @NotNull ChangeKind kind) {
		if (repositories.contains(repository)) {
			for (ModelChangeListener listener : listeners) {
				listener.onRepositoryChanged(repository, kind);
			}
		}
	}
}
