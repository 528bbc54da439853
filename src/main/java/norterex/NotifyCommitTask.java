/*
 * Action that reports the selection's directory and the recursive flag to the commit callback when
 * performed.
 */
package norterex;

final class NotifyCommitTask extends ActionBase {
   private final Selection selection;
   private final CommitCallback callback;
   private final boolean recursive;

   public NotifyCommitTask(Selection selection, CommitCallback callback, boolean recursive) {
      this.selection = selection;
      this.callback = callback;
      this.recursive = recursive;
   }

   @Override
   protected void perform() {
      // The location is read at perform time, not at construction, so it reflects the selection at
      // that moment.
      Location location = this.selection.getLocation(false);
      this.callback.onCommit(location.getDirectory(), this.recursive);
   }
}
