package norterex;

import java.util.Collection;

/** The selected commits of a table, the filters they came through and a warning about them. */
public interface SelectionInfo {
	String getWarning();

	Iterable getFilterItems();

	Collection getCommits();

	/** The single selected row, null unless exactly one is selected. */
	CommitRow getSingleRow();
}
