package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command on a branch for one remote repository.
 */
public interface RemoteCommand {
	void handle(@NotNull BranchEntry branch, @NotNull RemoteInfo remote, @NotNull GraphRequest request, @NotNull OutputSink outputSink, @NotNull CommandListener listener, @NotNull CommandPort port, @NotNull Progress progress, @NotNull CancelCheck cancelCheck, @NotNull EdtContext edtContext) throws OperationException;
}
