/*
 * Button action that starts a commit followed by a push from the dialog; it is enabled only when
 * push settings were supplied.
 */
package norterex;

class CommitAndPushAction extends ActionBase {
  final SvnContext pushSettings;
  final CommitDialog dialog;

  CommitAndPushAction(CommitDialog dialog, SvnContext context) {
    this.dialog = dialog;
    pushSettings = context;
  }

  @Override
  protected boolean computeEnabled() {
    boolean enabled = super.computeEnabled() && pushSettings != null;
    return enabled;
  }

  @Override
  protected void perform() {
    dialog.startCommit(true);
  }
}
