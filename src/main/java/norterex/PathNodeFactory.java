/*
 * Implements NodeFactory by fixing one repository and one reference path at construction and
 * adding them to every RepoNode it creates. createNode only forwards its arguments to the RepoNode
 * constructor and keeps no state between calls.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;

/**
 * Builds repository tree nodes of the given repository at the given path.
 */
final class PathNodeFactory implements NodeFactory {
	private final GitRepository repository;
	private final RepoPath refPath;

	PathNodeFactory(GitRepository repository, RepoPath refPath) {
		this.repository = repository;
		this.refPath = refPath;
	}

	@Override
	public RepoNode createNode(File file, NodeType virtuality, Layout layout, Branch value, CommitListing listing, boolean active, Branch value2, SvnInfo current, String stash, List children, Filters folderFilter, RefsSnapshot status, boolean cloned, Extras extras, BranchRelations branches, Extension parent, NodeHook subtreeSupport, Callbacks supportBranches, FS merginfo) {
		// The constructor takes the arguments in another order: the factory's repository and
		// refPath go between stash and children, and parent moves to the end.
		return new RepoNode(file, virtuality, layout, value, listing, active, value2, current, stash, repository, refPath, children, folderFilter, status, cloned, extras, branches, subtreeSupport, supportBranches, merginfo, parent);
	}
}
