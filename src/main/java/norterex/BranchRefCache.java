/*
 * Indexes which branch heads point at each commit, and answers which of those heads relate to a
 * graph node by reachability. Only remote branches are indexed unless log.showAllRefsForOnBranches
 * is set. rebuild fills the index, then collects the commits of the graph that carry at least one
 * head, then builds the reachability filter over them. refresh repeats this and must be called
 * after the graph cache changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BranchRefCache {
  // When set, branches that are not remote are cached as well.
  private static final boolean showAllRefsForOnBranches = Settings2.getBoolean("log.showAllRefsForOnBranches", false);
  private final MultiMap cache = MultiMap.create();
  private final Set branchRefs = new HashSet<>();
  private final LogGraphModel repo;
  private CommitReachability filter;

  public BranchRefCache(LogGraphModel repo) {
    this.repo = repo;
    this.rebuild(repo.getGraphCache());
  }

  public void refresh() {
    this.rebuild(this.repo.getGraphCache());
  }

  /**
   * Collects the heads of every cached commit for which the filter reports reachability with the
   * node's commit; a commit with two heads adds both.
   */
  public List getRefsFor(GraphNode node) {
    List res = new ArrayList<>();

    for (Commit branch : (Set<Commit>) this.branchRefs) {
      if (this.filter.isReachable(branch, node.getCommit())) {
        res.addAll(this.cache.get(branch));
      }
    }

    return res;
  }

  private void rebuild(GraphCache callbacks) {
    this.cache.clear();
    RepoView state = callbacks.getState();
    // On a load error the cache is emptied, but branchRefs and filter keep their previous
    // contents.
    if (state.getLoadError() == null) {
      // Flat mode reads commits straight from the resolved refs. Otherwise each head's graph node
      // is looked up, and heads whose node has no commit are skipped.
      if (callbacks.getOptions().isFlat()) {
        for (ResolvedRef entry : (Set<ResolvedRef>) state.getRefs()) {
          Branch head = entry.getBranch();
          if (head.isRemote() || showAllRefsForOnBranches) {
            this.cache.put(entry.getCommit(), head);
          }
        }
      } else {
        Map heads = state.getRefMap();

        for (Branch head : (Set<Branch>) heads.keySet()) {
          if (head.isRemote() || showAllRefsForOnBranches) {
            Commit commit = ((GraphNode)heads.get(head)).getCommit();
            if (commit != null) {
              this.cache.put(commit, head);
            }
          }
        }
      }

      this.branchRefs.clear();

      for (GraphNode node : (List<GraphNode>) state.getCommits()) {
        Commit commit = node.getCommit();
        if (commit != null && this.cache.get(commit).size() > 0) {
          this.branchRefs.add(commit);
        }
      }

      this.filter = CommitReachability.create(this.branchRefs, callbacks, false);
    }
  }

}
