/*
 * Runs the controller's update and, if it throws OperationException, reports it through
 * ErrorDialogs.
 */
package norterex;

class RefreshTask2 implements Runnable {

    final ActionController owner;

    RefreshTask2(ActionController actioncontroller) {
        owner = actioncontroller;
    }

    @Override
    public void run() {
        try {
            // the call below may throw OperationException without declaring it
            if (false) {
                throw (OperationException) null;
            }
            owner.update();
        } catch(OperationException gitexception) {
            ErrorDialogs.showErrorAsync(gitexception, true, owner);
        }
    }
}
