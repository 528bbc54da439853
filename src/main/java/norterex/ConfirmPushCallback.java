/*
 * Holds everything a simple confirmed push needs, collected in PushExecutor.push, until the user
 * accepts. On success it hands a PushRunnable wrapping this callback to the runner. That runnable
 * then reads these fields back to call PushExecutor.confirmAndPush.
 */
package norterex;

class ConfirmPushCallback extends AbstractCallback {

    final PushRunner pusher;
    final BranchEntry branchContext;
    final PushSelection pushQueue;
    final PushConfirmation confirmDialog;
    final EdtContext progress;
    final UrlEntry remote;
    final PushExecutor executor;

    ConfirmPushCallback(
            PushExecutor executor,
            PushRunner pusher,
            BranchEntry branchContext,
            PushSelection pushQueue,
            PushConfirmation confirmDialog,
            EdtContext progress,
            UrlEntry remote
    ) {
        this.executor = executor;
        this.pusher = pusher;
        this.branchContext = branchContext;
        this.pushQueue = pushQueue;
        this.confirmDialog = confirmDialog;
        this.progress = progress;
        this.remote = remote;
    }

    @Override
    protected void onSuccess() {
        // The runner also gets the executor's parent window and the progress context; the push
        // itself happens later, inside the runnable.
        this.pusher.run(new PushRunnable(this), this.executor.parent, this.progress);
    }

}
