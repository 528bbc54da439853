package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the row of an item in a list, and its ordinal among the items shown.
 */
public interface HistoryIndex extends LayoutSettings {

	@Nullable
	Integer getIndex(Object item);

	@Nullable
	Integer getOrdinal(Object item);
}
