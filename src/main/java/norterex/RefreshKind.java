package norterex;

/**
 * How deep a refresh of one path goes: the path itself, or everything below it.
 */
public enum RefreshKind {
	SHALLOW,
	RECURSIVE
}
