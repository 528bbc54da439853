package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;

/**
 * Builds the repository tree node for a loaded repository state.
 */
public interface NodeFactory {
	BranchEntry createNode(File file, NodeType virtuality, Layout layout, Branch value, CommitListing listing, boolean active, Branch value2, SvnInfo current, String stash, List children, Filters folderFilter, RefsSnapshot status, boolean cloned, Extras extras, BranchRelations branches, Extension parent, NodeHook subtreeSupport, Callbacks supportBranches, FS merginfo);
}
