/*
 * Counts visited merge targets into a caller-owned one-element array, adding one per node plus the
 * size of its added collection; deleted and nested are ignored, and it returns true for every
 * node.
 */
package norterex;

import java.util.Collection;

class CountingListener implements Visitor {
   final int[] counter;
   final GitRepository repository;

   CountingListener(GitRepository repository, int[] counter) {
      this.repository = repository;
      this.counter = counter;
   }

   public boolean count(MergeTarget node, Collection added, Collection deleted, MergeTarget nested) {
      int[] counter = this.counter;
      counter[0] += 1 + added.size();
      return true;
   }

   @Override
   public boolean count(Item node, Collection added, Collection deleted, Item nested) {
      return this.count((MergeTarget)node, added, deleted, (MergeTarget)nested);
   }
}
