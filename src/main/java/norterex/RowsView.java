package norterex;

import java.util.List;

/**
 * A view that shows rows and has at most one selected.
 */
public interface RowsView {
	List getRows();

	int getRowCount();

	GraphTableRow getSelectedRow();

	void selectRow(GraphTableRow row);
}
