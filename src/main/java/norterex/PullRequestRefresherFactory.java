/*
 * A pull request provider that can also build the refresh task that PullRequestsView uses to load
 * its data.
 */
package norterex;

import java.util.Set;

import norterex.AbstractRefreshView.RefreshTask;

public interface PullRequestRefresherFactory extends PullRequestProvider {
    RefreshTask createRefresher(BranchEntry branchEntry, boolean z, Set set, RepositorySessionFactory operationFactory2, PullRequestsView pullRequestsView, GitContext gitContext, EdtContext edtContext);
}
