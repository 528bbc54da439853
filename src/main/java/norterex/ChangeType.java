package norterex;

/**
 * ChangedEntry starts as unchanged until setChangeType assigns another value.
 */
public enum ChangeType {
	unchanged,
	added,
	intentToAdd,
	removed,
	modified;

	private ChangeType() {}
}
