/*
 * JGit tree filter that converts the raw path of the walk given at construction, not the walk
 * passed to include. It then asks StatusScanner.matchesFilter, using the shared PathMatchCache. It
 * never requests recursion, and clone returns this instance, so every copy shares the walk,
 * matcher and cache.
 */
package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

class PathTreeFilter extends TreeFilter {
	final TreeWalk walk;
	final PathFilter matcher;
	final PathMatchCache pathState;
	final StatusScanner owner;

	PathTreeFilter(StatusScanner owner, TreeWalk walk, PathFilter matcher, PathMatchCache pathState) {
		this.owner=owner;
		this.walk=walk;
		this.matcher=matcher;
		this.pathState=pathState;
	}

	public boolean include(TreeWalk treeWalk) {
		RepoPath path=StatusScanner.toPath(walk.getRawPath());
		boolean match=StatusScanner.matchesFilter(matcher, path, pathState);

		return match;
	}

	public boolean shouldBeRecursive() {
		return false;
	}

	@Override
	public TreeFilter clone() {
		return this;
	}
}
