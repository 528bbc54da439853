package norterex;

import java.util.Collection;
import java.util.List;

final class UnstageOperation extends ItemOperation{
	public UnstageOperation(Collection<RepoPath> paths) {
		super(paths);
	}

	@Override
	protected void execute(List<RepoPath> paths, GraphRequest request, OutputSink outputSink, RefreshSink refreshSink, Progress progress, CancelCheck cancelCheck) {
		Log.info("Unstage " + paths);
		WorkTreeOperations workTreeOps;
		// With a HEAD commit (also a detached one), the index operations unstage. Otherwise the
		// work-tree variant is used. Both end with a full refresh of the same paths.
		if (request.getRepository().getHead() != null) {
			IndexOperations indexOps = request.getIndexOps();
			indexOps.unstage(paths, outputSink.getSink(), progress);
		} else {
			workTreeOps = request.getWorkTreeOps();
			workTreeOps.unstage(paths, true, true, outputSink.getSink(), progress);
		}
		refreshSink.refreshPaths(paths, RefreshMode.FULL, false);
	}
}
