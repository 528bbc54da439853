/*
 * Runs once the PushDialog from PushExecutor.pushWithRemote is accepted: it takes the session that
 * dialog built and queues a PushTask named Push on the executor's command runner.
 */
package norterex;

import static norterex.TaskNames.forName;

class PushQueueCallback extends AbstractCallback {

    final PushDialog queue;
    final PushExecutor executor;

    PushQueueCallback(PushExecutor executor, PushDialog queue) {
        this.executor = executor;
        this.queue = queue;
    }

    @Override
    protected void onSuccess() {
        final PushSession session = this.queue.getSession();

        this.executor.repository.getCommandRunner().execute(new PushTask(session), forName("Push"));
    }
}
