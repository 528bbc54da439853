package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The load state of one repository's item list: its item store, the roots to load from, and the
 * repository the items are read from.
 */
public interface RepoContext extends LoadParams {
	/** The repository side of the context; its key selects the refresh session. */
	interface Source {
		@NotNull
		Object getKey();
	}

	@NotNull
	ItemStore getStore();

	@NotNull
	Source getRepository();

	/** True when this context is not to be recorded. */
	boolean isSkipped();

	void setRoots(@NotNull Set roots);

	/** Loads the items into the store. */
	void load(@NotNull ChildItemProvider provider, @NotNull RefreshHandle handle, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException;

	/** Applies changed items; true when the change replaced the shown items. */
	boolean applyChanges(@NotNull Collection changes);
}
