package norterex;

/**
 * How much of the status a refresh of some paths scans again.
 */
public enum RefreshMode {
	NONE,
	CHANGED,
	SELECTED,
	DEFAULT,
	FULL,
	ALL
}
