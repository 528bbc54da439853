package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Items kept for a view until it shows them.
 */
final class ItemBuffer {
	private List items = new ArrayList();

	synchronized void setItems(List items) {
		this.items = new ArrayList(items);
	}

	synchronized List getItems() {
		return new ArrayList(items);
	}
}
