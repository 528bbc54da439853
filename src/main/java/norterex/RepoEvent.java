package norterex;

/** Something about the repository itself that a status scan came across. */
public enum RepoEvent {
	NESTED_REPOSITORY, SUBMODULE_NOT_INITIALIZED, INDEX_LOCKED
}
