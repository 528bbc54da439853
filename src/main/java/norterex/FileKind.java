package norterex;

/**
 * The kind of a file system entry.
 */
public enum FileKind {
	NONE,
	FILE,
	DIR,
	SYMLINK
}
