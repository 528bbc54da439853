package norterex;

/**
 * The kind of a file-table item as the visibility filters see it.
 */
public enum ItemKind {
	MODIFIED,
	IGNORED,
	UNKNOWN,
	DIRECTORY
}
