/*
 * Mutable holder of a path and a Boolean flag, passed to StatusScanner.matchesFilter.
 */
package norterex;

class PathMatchCache {
	RepoPath path;
	Boolean flag;

	PathMatchCache() {}
}
