package norterex;

/**
 * What a log or a tree entry shows: a single file, a submodule, a blob or the full history.
 */
public enum ObjectType {
	FILE,
	SUBMODULE,
	BLOB,
	FULL,
	FULL_HISTORY
}
