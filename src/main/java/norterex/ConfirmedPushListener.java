/*
 * Turns the result of the confirmation step into the actual push. It first marks the queued
 * branches on that result, then asks the executor to queue a push task with the stored branch
 * entry, remote, options and runner.
 */
package norterex;

class ConfirmedPushListener implements PushResultListener {

    final PushSelection pushQueue;
    final BranchEntry branchContext;
    final UrlEntry remote;
    final PushOptions pushOptions;
    final PushRunner pusher;
    final PushExecutor executor;

    ConfirmedPushListener(
            PushExecutor executor,
            PushSelection pushQueue,
            BranchEntry branchContext,
            UrlEntry remote,
            PushOptions pushOptions,
            PushRunner pusher
    ) {
        this.executor = executor;
        this.pushQueue = pushQueue;
        this.branchContext = branchContext;
        this.remote = remote;
        this.pushOptions = pushOptions;
        this.pusher = pusher;
    }

    @Override
    public void onPushResult(PushResult result) {
        PushConfirmation.notifyBranches(result, this.pushQueue);
        // Force comes from the result and not from the stored options, so whatever the
        // confirmation result reports decides whether the push is forced.
        boolean force = result.isForced();
        this.executor.doPush(this.branchContext, this.remote, this.pushOptions, force, this.pusher);
    }

}
