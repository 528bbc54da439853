package norterex;

class RefreshTask2 implements Runnable {

    final ActionController owner;

    RefreshTask2(ActionController actioncontroller) {
        owner = actioncontroller;
    }

    @Override
    public void run() {
        try {
            // the call below may throw GitException2 without declaring it
            if (false) {
                throw (GitException2) null;
            }
            owner.update();
        } catch(GitException2 gitexception) {
            // The error is shown against the owner's parent window instead of escaping run().
            ErrorDialogs.showErrorAsync(gitexception, true, owner);
        }
    }
}
