/*
 * When the user agrees to add a remote, asks the executor's PushHelper to add one for the stored
 * branch entry; the push itself is not retried here.
 */
package norterex;

class RemoteAddCallback extends AbstractCallback {

    final BranchEntry branchContext;
    final PushExecutor executor;

    RemoteAddCallback(PushExecutor executor, BranchEntry branchContext) {
        this.executor = executor;
        this.branchContext = branchContext;
    }

    @Override
    protected void onSuccess() {
        this.executor.pushHelper.addRemote(this.branchContext);
    }

}
