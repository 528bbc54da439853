package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The items loaded for a list, by commit, under one root item.
 */
public interface ItemStore {
	@Nullable
	Object getRootItem();

	@Nullable
	Object getItem(Commit commit);
}
