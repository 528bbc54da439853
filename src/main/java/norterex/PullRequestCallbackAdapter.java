/*
 * Adapts page-by-page pull request loading to a PullRequestListener: each loaded page is turned
 * into entries for one fixed repository and passed on.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class PullRequestCallbackAdapter implements PullRequestPageListener {
    final PullRequestListener callback;
    final RepositoryId repository;

    PullRequestCallbackAdapter(PullRequestListener callback, RepositoryId repository) {
        this.callback = callback;
        this.repository = repository;
    }

    @Override
    public void pullRequestsLoaded(@NotNull List list) {
        // With a null callback, loaded pages are dropped without any further work.
        if (this.callback != null) {
            this.callback.onPullRequests(PullRequestRefresher.createEntries(this.repository, list));
        }
    }
}
