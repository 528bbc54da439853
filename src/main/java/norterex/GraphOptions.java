package norterex;

/** The extension handlers whose options the graph takes into account. */
final class GraphOptions {
	final CommitHandler commitHandler;
	final BlobHandler blobHandler;
	final TreeHandler treeHandler;
	final StatusHandler statusHandler;

	GraphOptions(CommitHandler commitHandler, BlobHandler blobHandler, TreeHandler treeHandler, StatusHandler statusHandler) {
		this.commitHandler = commitHandler;
		this.blobHandler = blobHandler;
		this.treeHandler = treeHandler;
		this.statusHandler = statusHandler;
	}
}
