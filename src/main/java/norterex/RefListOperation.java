/*
 * Deletes each given ref path in turn, with a batch iterator that reports to the progress. After
 * every deletion it refreshes both the deleted path and the repository root.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class RefListOperation extends ItemOperation {
	public RefListOperation(Collection<RepoPath> paths) {
		super(paths);
	}

	@Override
	protected void execute(List<RepoPath> paths, GraphRequest request, OutputSink outputSink, RefreshSink refreshSink, Progress progress, CancelCheck cancelCheck) {
		RefOperations refOperations = request.getRefOps();
		Iterator<RepoPath> refItr = new BatchIterator(paths, progress);
		while(refItr.hasNext()){
			RepoPath path = refItr.next();
			refOperations.deleteRef(path, outputSink.getSink());
			refreshSink.refreshPath(path, RefreshMode.NONE, true);
			// The root refresh uses CHANGED mode and runs once per path, so deleting three refs
			// refreshes the root three times.
			refreshSink.refreshPath(RepoPath.ROOT, RefreshMode.CHANGED, true);
		}
	}
}
