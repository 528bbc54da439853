package norterex;

/**
 * Cancels the task once its repository is deactivated.
 */
final class DeactivationListener implements Runnable {
  private final BackgroundTask task;

  DeactivationListener(BackgroundTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    BackgroundTask.log.info("Cancelling " + task.description + " for deactivated " + task.repository);
    task.cancel();
  }
}
