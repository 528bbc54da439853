package norterex;

/**
 * Declares, beyond those inherited from CommitSource4, the key of the store it was read from.
 */
public interface SelectableItem extends CommitSource4 {
	/** Compared by identity with a row's DetailedItemInfo.getKey(). */
	Object getKey();
}
