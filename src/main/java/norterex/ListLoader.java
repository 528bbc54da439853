package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.q.gui.TextLabel;

/**
 * Loads the items of a list view and keeps them current.
 */
public interface ListLoader {
	void flush();

	ItemFilter getItemFilter();

	void onChanged(Collection changes);

	void load(List list, boolean force) throws OperationException;

	void bindList(GraphRootsTable rows, TextLabel label);
}
