/*
 * Dialog callback: on confirmation it clears the panel's dirty flag, so later applies to the same
 * file skip the dialog, and then runs the apply.
 */
package norterex;

class RevertConfirmedAction extends AbstractCallback
{
  final Runnable runnable;

  final RevertConfirmation parent;

  RevertConfirmedAction(RevertConfirmation parent, Runnable runnable)
  {
    super();
    this.parent = parent;
    this.runnable = runnable;
  }

  @Override
  protected void onConfirm()
  {
    this.parent.outer.workTreeDirty = false;
    this.runnable.run();
  }
}
