/*
 * Runnable that re-checks whether a background task needs to run for its repository, starting it
 * if so and otherwise logging the delay.
 */
package norterex;

class RetryTask implements Runnable {
   final BackgroundTask task;

   RetryTask(BackgroundTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      boolean needsRun;
      try {
         needsRun = this.task.needsRun(this.task.repository, null);
      } catch (Exception ex) {
         BackgroundTask.log.error(ex.getMessage(), ex);
         return;
      }

      if (needsRun) {
         this.task.start();
      } else {
         BackgroundTask.log.debug("Delaying " + this.task.description + " for " + this.task.repository);
      }
   }
}
