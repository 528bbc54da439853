package norterex;

/** A state a repository can be in. */
public enum RepoStateFlag {
	/** Local changes not yet committed. */
	DIRTY
}
