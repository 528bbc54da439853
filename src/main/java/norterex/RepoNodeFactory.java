/*
 * Builds nodes for the shared creation logic that inherit the repository and refName of a template
 * node.
 */
package norterex;

import java.io.File;
import java.util.List;
import org.eclipse.jgit.util.FS;

final class RepoNodeFactory implements NodeFactory {
   final RepoNode node;

   RepoNodeFactory(RepoNode node) {
      this.node = node;
   }

   public RepoNode createNode(File file, NodeType virtuality, Layout layout, Branch value, CommitListing listing, boolean active, Branch value2, SvnInfo current, String stash, List children, Filters folderFilter, RefsSnapshot status, boolean cloned, Extras extras, BranchRelations branches, Extension parent, NodeHook subtreeSupport, Callbacks supportBranches, FS merginfo) {
      // Indices "2" and "13" are layout's and extras' zero-based positions.
      if (layout == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (extras == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
      } else {
         // The template's repository is read from its weak reference and passed through
         // Assertions.notNull; parent arrives before subtreeSupport here and is moved to last,
         // matching the RepoNode constructor order.
         return new RepoNode(file, virtuality, layout, value, listing, active, value2, current, stash, (GitRepository)Assertions.notNull(this.node.repoRef.get()), this.node.refName, children, folderFilter, status, cloned, extras, branches, subtreeSupport, supportBranches, merginfo, parent);
      }
   }
}
