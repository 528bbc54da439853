/*
 * Deferred step of the confirmed push. When run, it forwards the fields of its ConfirmPushCallback
 * to PushExecutor.confirmAndPush, keeping only that callback as state.
 */
package norterex;

class PushRunnable implements Runnable {

    final ConfirmPushCallback callback;

    PushRunnable(ConfirmPushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.executor.confirmAndPush(
                this.callback.branchContext,
                this.callback.pushQueue,
                this.callback.confirmDialog,
                this.callback.progress,
                this.callback.remote,
                this.callback.pusher
        );
    }

}
