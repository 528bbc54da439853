/*
 * A repository tree node that keeps its GitRepository only through a weak reference, plus refName,
 * the path its entries are resolved under. Static factories build an empty node for a path or the
 * repository root; refresh rebuilds a node through a graph request, and RepoNodeFactory lets the
 * shared create logic make nodes that carry the original node's repository and refName. NodeRef
 * values point into a node at a path.
 */
package norterex;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public final class RepoNode extends BranchEntry implements Node, ModelEntry {
   /**
    * Weak, so getRepository returns null once the repository is no longer strongly held elsewhere.
    */
   final WeakReference repoRef;
   final RepoPath refName;

   /**
    * Collects each entry's node, cast to RepoNode, into a new set, so entries of one node give one
    * element.
    */
   public static Set toNodeSet(Collection list) {
      Set result = new HashSet();

      for (NodeEntry entry : (Collection<NodeEntry>)list) {
         result.add((RepoNode)entry.getNode());
      }

      return result;
   }

   public static RepoNode create(File file, RepoPath path, Repository value, @NotNull FS fs) {
      if (fs == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // A node with no type at the given path; children, filters, refs snapshot and extras
         // start empty and cloned is true.
         return new RepoNode(file, null, Layout.DEFAULT, null, null, false, null, null, null, (GitRepository)value, path, Collections.emptyList(), Filters.empty(), RefsSnapshot.empty(), true, Extras.empty(), null, null, null, fs, null);
      }
   }

   public static RepoNode createFromRepo(File file, GitRepository repo, @NotNull FS fs) {
      if (fs == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         // Like create but typed REPO and placed at RepoPath.ROOT.
         return new RepoNode(file, NodeType.REPO, Layout.DEFAULT, null, null, false, null, null, null, repo, RepoPath.ROOT, Collections.emptyList(), Filters.empty(), RefsSnapshot.empty(), true, Extras.empty(), null, null, null, fs, null);
      }
   }

   public static RepoNode refresh(RepoNode info, RepositorySessionFactory factory) {
      // The request is closed in the finally block on both return paths.
      GraphRequest request = factory.create(info);

      try {
         // A non-empty request yields a blank REPO node built with the request repository's file
         // system; otherwise the node is rebuilt from the request's repository and config, with
         // RepoNodeFactory copying info's repository and refName into each new node.
         if (!request.isEmpty()) {
            return createFromRepo(info.getFile(), info.getRepository(), request.getRepository().getFileSystem());
         }

         return (RepoNode)create(info.getFile(), info.refName.getPath(), request.getRepository2(), request.getConfig(), new RepoNodeFactory(info));
      } finally {
         request.close();
      }
   }

   public static RepoNode createRepoNode(File file, RepoPath refPath, GitRepository repository, JGitRepository repo, GitConfigLookup config) {
      // Same shape as the rebuild branch of refresh, but the factory gets repository and refPath
      // directly instead of a template node.
      return (RepoNode)create(file, refPath.getPath(), repo, config, new PathNodeFactory(repository, refPath));
   }

   public RepoNode(File file, NodeType virtuality, @NotNull Layout layout, Branch value, CommitListing listing, boolean active, Branch value2, SvnInfo current, String stash, @NotNull GitRepository repository, RepoPath refName, List children, Filters folderFilter, RefsSnapshot status, boolean cloned, @NotNull Extras extras, BranchRelations branches, NodeHook subtreeSupport, Callbacks supportBranches, @NotNull FS merginfo, Extension parent) {
      super(file, virtuality, layout, value, listing, active, value2, current, stash, children, folderFilter, status, cloned, extras, branches, subtreeSupport, supportBranches, merginfo, parent);
      if (layout == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
      }
      if (extras == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "15"));
      }
      if (merginfo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "19"));
      }
      this.repoRef = new WeakReference(repository);
      this.refName = refName;
   }

   public GitRepository getRepository() {
      return (GitRepository)this.repoRef.get();
   }

   public RepoPath resolve(RepoPath path) {
      // Joins refName ahead of path.
      return RepoPath.join(this.refName, path);
   }

   @NotNull
   public RepoPath getRefName() {
      RepoPath refName = this.refName;
      if (refName == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return refName;
      }
   }

   @NotNull
   public NodeRef asRef() {
      // Equivalent to getEntry(RepoPath.ROOT); both build a new NodeRef per call.
      NodeRef ref = new NodeRef(this, RepoPath.ROOT);
      if (ref == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return ref;
      }
   }

   /** The entry at path inside this node, e.g. its root entry at RepoPath.ROOT. */
   @NotNull
   public NodeRef getEntry(RepoPath path) {
      return new NodeRef(this, path);
   }

   public Repository getRepo() {
      return this.getRepository();
   }
}
