/*
 * Remote command that performs one push from a PushSession. The session supplies the repository at
 * construction, then, at execution, the parameters stored for the command's id and the runner. A
 * GitPusher built from the remote id, options and tags flag gets the force flag and runner and
 * pushes over the graph.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import static norterex.Checks.notNull;

public final class PushTask extends RemoteTask {

    @NotNull
    private final PushSession pushSession;

    public PushTask(@NotNull final PushSession pushSession) {
        super(pushSession.getRepository(), true);
        this.pushSession = pushSession;
    }

    @Override
    protected EdtAction execute(
            @NotNull Command command,
            @NotNull GraphRequest graph,
            @NotNull OutputSink sink,
            @NotNull CommandListener listener,
            @NotNull Progress progress,
            @NotNull CancelCheck cancel
    ) throws OperationException {
        // Fails when the session holds no parameters for this command's id, so they must be set,
        // as PushExecutor.doPush does, before the task runs.
        final PushParams params = notNull(this.pushSession.getParams(command.getId()));
        final RemoteId remoteId = params.getRemoteId();
        final PushOptions options = params.getOptions();
        final boolean force = params.isForce();
        final boolean tags = params.isTags();

        LOG.debug("Push " + command + " (remoteID=" + remoteId +
              ";" + options + ";force=" + force + ";tags=" + tags + ")");

        final GitPusher pusher = new GitPusher(remoteId, options, tags);
        pusher.setForce(force);
        pusher.setRunner(this.pushSession.getRunner());
        pusher.push(graph, sink, progress, cancel);

        // Reached only if push returned. If it throws OperationException, no change is reported.
        listener.onChange((CommandInfo) command, ChangeKind.CHANGE, false);

        return null;
    }

}
