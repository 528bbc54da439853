package norterex;

/** A state a repository can be in. */
public enum StateFlag2 {
	/** Local changes not yet committed. */
	DIRTY
}
