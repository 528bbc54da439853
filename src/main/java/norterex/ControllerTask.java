/*
 * Runs the owning controller's startup task by calling its perform method.
 */
package norterex;

class ControllerTask implements Runnable {

    final ActionController owner;

    ControllerTask(ActionController actioncontroller) {
        owner = actioncontroller;
    }

    @Override
    public void run() {
        owner.startupTask.perform();
    }
}
