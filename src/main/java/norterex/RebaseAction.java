/*
 * Menu action for one rebase choice. It creates a RebaseOperation that moves the range's branch,
 * measured from its base, onto the provider's target commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseAction extends OperationAction {
  final RebaseCommitRange range;
  final RebaseActionProvider owner;
  RebaseAction(RebaseActionProvider owner,
               String category,
               String name,
               String desc,
               ContentKey content,
               ActionContext window,
               RebaseCommitRange range) {
    super(category, name, desc, content, window);
    this.owner = owner;
    this.range = range;
  }

  @NotNull
  @Override
  protected AbortableCommand createOperation(@NotNull ContentKey content, @NotNull EdtContext edtContext) {
    // The two boolean flags are fixed (false, then true); only the target, branch and base vary
    // per action.
    return new RebaseOperation(
        content,
        new CommitTarget(owner.targetCommit.getCommit()),
        false,
        range.change,
        range.base,
        true,
        owner.context,
        edtContext);
  }
}
