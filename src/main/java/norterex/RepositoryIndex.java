package norterex;

import org.jetbrains.annotations.NotNull;

/** The open repositories, looked up by their files. */
public interface RepositoryIndex {
	void add(@NotNull GitRepository repository);

	void remove(@NotNull GitRepository repository);
}
