package norterex;

/** RESET shows a reloaded diff from its first change; PRESERVE keeps the scroll position. */
public enum ReloadMode {
	RESET, PRESERVE
}
