/*
 * Callback holding one abortable command and the action that built it, so that command can run
 * once the callback fires.
 */
package norterex;

class AbortAction extends AbstractCallback {
   final AbortableCommand command;
   final RepositoryStateAbortCommand owner;

   AbortAction(RepositoryStateAbortCommand owner, AbortableCommand command) {
      super();
      this.owner = owner;
      this.command = command;
   }

   /**
    * Hands the stored command to the owner context's command runner, titled "Abort".
    */
   @Override
   protected void invoke() {
      (this.owner)
         .context
         .getCommandRunner()
         .execute(this.command, new TaskTitle("Abort"));
   }
}
