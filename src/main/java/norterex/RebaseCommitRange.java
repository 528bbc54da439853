/*
 * Holds one rebase choice: the branch to move, the base commit it leaves, and how many commits it
 * carries.
 */
package norterex;

final class RebaseCommitRange {
  final Branch change;
  final Commit base;
  final int count;
  RebaseCommitRange(Branch change, Commit base, int count) {
    this.change = change;
    this.base = base;
    this.count = count;
  }
}
