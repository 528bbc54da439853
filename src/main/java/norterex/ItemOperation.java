package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An operation on some paths of a repository, run with the repository's request and refreshing
 * what it changed.
 */
abstract class ItemOperation {
	private final List<RepoPath> paths;

	protected ItemOperation(Collection<RepoPath> paths) {
		this.paths = new ArrayList<>(paths);
	}

	protected abstract void execute(List<RepoPath> paths, GraphRequest request, OutputSink outputSink, RefreshSink refreshSink, Progress progress, CancelCheck cancelCheck) throws OperationException;

	public void run(GraphRequest request, OutputSink outputSink, RefreshSink refreshSink, Progress progress, CancelCheck cancelCheck) throws OperationException {
		execute(paths, request, outputSink, refreshSink, progress, cancelCheck);
	}
}
