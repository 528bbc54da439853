package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What the shelve actions see of their window: the current ref, its shelves and the selection.
 */
public interface ShelveContext extends ActionContext {
	@Nullable
	CachedFileEntry getCurrentRef();

	Shelves shelveList();

	SelectionState selection();

	void setStatus(String message);

	/** The shelves of the current ref. */
	interface Shelves {
		boolean isAvailable();

		/** The shelve used when none is selected. */
		Shelve getDefault();

		List<String> getNames();
	}
}
