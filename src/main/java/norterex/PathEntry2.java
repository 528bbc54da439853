package norterex;

/**
 * Mutable pair of a path and a flag. The flag may also be null.
 */
class PathEntry2 {
	RepoPath path;
	Boolean flag;

	PathEntry2() {}
}
