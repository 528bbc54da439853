/*
 * Deferred task that runs a MoveCommitsOperation through the owner's operation runner. It moves
 * target's commit relative to before's commit, passes above as the ancestor mode, and reports to
 * the callback.
 */
package norterex;

class MoveCommitsRunnable implements Runnable {
  final Repository repo;
  final CommitItem target;
  final CommitItem before;
  final boolean above;
  final OperationCallback callback;
  final MoveCommitsAction owner;

  MoveCommitsRunnable(MoveCommitsAction owner, Repository repo, CommitItem target, CommitItem before, boolean above, OperationCallback callback) {
    this.owner = owner;
    this.repo = repo;
    this.target = target;
    this.before = before;
    this.above = above;
    this.callback = callback;
  }

  @Override
  public void run() {
    owner.operations.getRunner().runOperation(new MoveCommitsOperation(repo, target.getRef(), before.getRef(), above, owner), callback);
  }
}
