package norterex;

import static norterex.TaskNames.forName;

/**
 * Runs the push task with the session the remote chooser built.
 */
class PushQueueCallback extends AbstractCallback {

    final RemoteChooser2 queue;
    final PushExecutor executor;

    PushQueueCallback(PushExecutor executor, RemoteChooser2 queue) {
        this.executor = executor;
        this.queue = queue;
    }

    @Override
    protected void onSuccess() {
        final PushSession session = this.queue.getSession();

        this.executor.repository.getCommandRunner().execute(new PushTask(session), forName("Push"));
    }
}
