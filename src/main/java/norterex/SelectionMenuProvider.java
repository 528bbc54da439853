package norterex;

import java.util.List;

import com.miratra.q.gui.ActionMenu;

/**
 * Adds the actions for the selected branches to a context menu; disposed when the menu closes.
 */
interface SelectionMenuProvider {
	void fill(List selection, ActionMenu menu);

	void dispose();
}
