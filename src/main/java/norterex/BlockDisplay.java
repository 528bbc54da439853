package norterex;

/** BLOCKS lets lines be applied to a side (it can be written back); NONE shows it read-only. */
public enum BlockDisplay {
	NONE, BLOCKS
}
