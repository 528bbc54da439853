/*
 * On selection, activates every output entry in the pane's table for which Objects2.equal of its
 * key and the selected key is true. Nodes that are not entries are skipped.
 */
package norterex;

import java.util.List;

import com.miratra.common.gui.SelectionCallback;
import org.jetbrains.annotations.NotNull;

class TableSelectionHandler implements SelectionCallback {

	final ToolBarPane pane;

	TableSelectionHandler(ToolBarPane pane) {
		this.pane = pane;
	}

	@Override
	public void onSelected(@NotNull Object key) {
		for (OutputNode item : pane.owner.view.getItems()) {
			OutputNode node = item;
			if (node instanceof OutputEntry) {
				OutputEntry entry = (OutputEntry)node;
				if (Objects2.equal(entry.getKey(), key)) {
					entry.activate();
				}
			}
		}
	}
}
