package norterex;

import java.util.List;

/** The table of changed files that drives a changes panel. */
public interface FileTable {
	List getSelectedItems();

	List getAllItems();

	/** Null unless exactly one row is selected. */
	Object getSelectedItem();

	void select(Object item);

	void addSelectionListener(RowSelectionListener listener);
}
