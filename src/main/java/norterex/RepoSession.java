/*
 * Supplies the rebase callbacks for one repository. It opens commit listings with shared options
 * and, for non-bare repositories, runs a monitor that close shuts down.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;

import lombok.SneakyThrows;

class RepoSession implements RebaseCallbacks {
    private final ListingOptions monitor;
    private final RepoMonitor watcher;

    @SneakyThrows
    public RepoSession(Repository repository, GitConfigLookup environment) {
        // The options exist only when the located root is a directory; otherwise each openRepo
        // call passes null.
        this.monitor = RepoLocator.locate(repository.getDirectory().getParentFile()).getRoot().isDirectory() ? new ListingOptions() : null;
        try {
            this.watcher = !repository.isBare() ? RepoMonitor.create(repository, MonitorOptions.DEFAULT, new SvnFileSystem(environment)) : null;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override // norterex.RebaseCallbacks
    public GitRepo openRepo(String path) {
        return CommitListing.open(path, this.monitor);
    }

    @Override // norterex.RebaseCallbacks
    public void close() {
        if (this.watcher != null) {
            this.watcher.shutdown();
        }
    }
}
