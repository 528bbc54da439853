package norterex;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/** A page's entry in the page tree of a paged dialog. */
public final class PageNode {
	final TreeItem item;

	PageNode(@NotNull TreeItem item) {
		this.item = item;
	}
}
