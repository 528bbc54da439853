package norterex;

import java.util.List;

/** The log table as selection code sees it: its rows, selecting one, and who handles select requests. */
interface LogTable {
	List getRows();

	void selectRow(LogRow row);

	void setSelectionHandler(com.miratra.toolkit.gui.SelectionHandler handler);
}
