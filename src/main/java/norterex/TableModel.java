package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The searchable columns of the log filter; listeners are told when a column was switched.
 */
public class TableModel {
	private final List columns = new ArrayList();
	private final com.miratra.common.gui.ListenerList listeners = new com.miratra.common.gui.ListenerList();

	public static boolean matches(String text, TextMatcher filter) {
		return text != null && filter.matches(text);
	}

	public void addColumn(SearchColumn column) {
		columns.add(column);
	}

	public void addListener(com.miratra.common.gui.Listener listener) {
		listeners.add(listener);
	}

	public void reload() {
		listeners.fireChanged(this);
	}
}
