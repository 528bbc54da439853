package norterex;

import java.util.Collection;

/**
 * The roots model of an item list that also reads the items to show from a store.
 */
public abstract class ItemFetcher extends GraphRootsModel {
	protected ItemFetcher(LogRootSettings settings) {
		super(settings);
	}

	public abstract Collection fetch(ItemStore store);
}
