package norterex;

/** Where a newly shown diff scrolls to. */
public enum ScrollTarget {
	NONE, TO_FIRST_CHANGE
}
