/*
 * An abstract refresh view that marks the branch items belonging to selected pull requests. For
 * each repository directory it keeps the set of pull request references last selected.
 * refreshItems clears the old markers from the host's items. It then marks, with the provider
 * title, each branch item that matches the source of a selected incoming pull request. Refresh
 * tasks come from the current provider, cast to PullRequestRefresherFactory, which is given this
 * view. The constructor registers two listeners: one reruns refreshItems when the host changes,
 * and one starts a refresh when the selected repository is not up to date.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.Disposable;
import org.jetbrains.annotations.NotNull;

public abstract class PullRequestsView extends AbstractRefreshView implements Disposable {
    private final ActionCallback host;
    private final RepositorySessionFactory cache;
    private final EdtContext progress;
    /**
     * Keyed by repository directory. Each value is a copy of the collection passed to
     * setSelections.
     */
    private final Map selections = new HashMap();

    /**
     * True when any repository has a selection. The factory argument is not consulted.
     */
    protected boolean hasSelections(PullRequestRefresherFactory pullRequestRefresherFactory) {
        return !this.selections.isEmpty();
    }

    @NotNull
    protected RefreshTask createRefresher(@NotNull BranchEntry branchEntry, boolean z, Set set, @NotNull PullRequestRefresherFactory pullRequestRefresherFactory, @NotNull GitContext gitContext) {
        RefreshTask refresher = pullRequestRefresherFactory.createRefresher(branchEntry, z, set, this.cache, this, gitContext, this.progress);
        return refresher;
    }

    /**
     * Clears this repository's selection without asking for a refresh.
     */
    protected void loadRepository(@NotNull BranchEntry branchEntry, @NotNull PullRequestRefresherFactory pullRequestRefresherFactory) {
        setSelections(branchEntry, null, false, null);
    }

    @Override
    public boolean isDisposed() {
        return this.host.isDisposed();
    }

    protected PullRequestsView(@NotNull List ids, @NotNull GitContext context, @NotNull ActionCallback callback, @NotNull RepositorySessionFactory options, @NotNull EdtContext progress) {
        super(ids, context, callback, true);
        this.host = callback;
        this.cache = options;
        this.progress = progress;
        callback.addChangeListener(new ViewRefreshListener(this));
        addSelectionListener(new RepositoryChangeListener(this, callback));
    }

    /**
     * Cancels any running refresh, then drops every selection and removes all markers.
     */
    public void clearSelections() {
        cancelRefresh();
        this.selections.clear();
        refreshItems();
    }

    /**
     * Must run on the UI thread. A null collection removes the repository's selection, otherwise a
     * copy replaces it. Markers are then redrawn, and the status is set from defaultName and the
     * refresh flag.
     */
    public void setSelections(@NotNull BranchEntry repository, Collection selections, boolean refresh, String defaultName) {
        Dispatch.assertUiThread();
        File repositoryDir = repository.getDirectory();
        if (selections != null) {
            this.selections.put(repositoryDir, new HashSet(selections));
        } else {
            this.selections.remove(repositoryDir);
        }
        refreshItems();
        setStatus(defaultName, false, refresh);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    /**
     * Markers are removed from all items first, and host.itemsChanged is called on every path, so
     * no item keeps a marker from an earlier selection.
     */
    final void refreshItems() {
        List items = this.host.getItems();
        Map branches = new HashMap();
        for (BranchItem branchItem : (List<BranchItem>) items) {
            branches.put(branchItem.getBranch(), branchItem);
            // Only markers of this view's own type are cleared; other extra details stay.
            if (branchItem.getExtraDetails() instanceof PullRequestMarker) {
                branchItem.setExtraDetails((BranchDetails) null);
            }
        }
        BranchEntry repository = getRepository();
        if (repository == null) {
            this.host.itemsChanged();
            return;
        }
        Set selections = (Set) this.selections.get(repository.getDirectory());
        if (selections == null) {
            this.host.itemsChanged();
            return;
        }
        RefsSnapshot options = repository.getCommitIndex();
        for (PullRequestRef prRef : (Set<PullRequestRef>) selections) {
            HostedPullRequest prInfo = prRef.getPullRequest();
            // Only incoming pull requests are marked. A matching item requires the provider to be
            // set, which is asserted.
            if (prRef.isIncoming()) {
                // Finds the item whose branch matches the pull request's source, using the
                // repository's commit index.
                BranchItem item = BranchItemLookup.findItem(prInfo.getSource(), branches, options);
                if (item != null) {
                    PullRequestRefresherFactory factory = (PullRequestRefresherFactory) Assertions.assertNotNull(getProvider());
                    item.setExtraDetails(new PullRequestMarker(factory.getTitle()));
                }
            }
        }
        this.host.itemsChanged();
    }

    @Override
    protected void reset(@NotNull BranchEntry repository, @NotNull PullRequestProvider discriminator) {
        loadRepository(repository, (PullRequestRefresherFactory) discriminator);
    }

    @Override
    @NotNull
    protected RefreshTask createTask(@NotNull BranchEntry entry, boolean z, Set set, @NotNull PullRequestProvider discriminator, @NotNull GitContext gitContext) {
        RefreshTask createRefresher = createRefresher(entry, z, set, (PullRequestRefresherFactory) discriminator, gitContext);
        return createRefresher;
    }

    @Override
    protected boolean hasResults(PullRequestProvider discriminator) {
        return hasSelections((PullRequestRefresherFactory) discriminator);
    }
}
