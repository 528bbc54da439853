/*
 * Couples a commit graph view with a table of rows. Loads run through a GraphView built with
 * ModelCallbacks, whose begin and end hooks adjust a pending-load counter and status text that
 * TitleUpdater reads under the model's monitor. A selection request is stored as pendingSelection,
 * and its target is added to the graph roots on the table's thread. resolveSelection then tries to
 * find and select the target row; if that fails, an UpdateJob is started, and finishSelection or
 * SelectionCleanup retry later. processNode throttles UI refreshes by a node count and a minimum
 * delay, and subclasses supply readiness, jobs and the view refresh.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.Disposable;
import com.miratra.q.gui.Label;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class GraphLogModel implements Disposable
{
    /**
     * Minimum gap in milliseconds between UI refreshes in processNode, compared against
     * System.currentTimeMillis and read from the debug.log.updateDelay setting in the static
     * block.
     */
    private static final int updateDelay;
    private static final Logger2 log;
    final GraphView graphPanel;
    private final GraphProvider repository;
    private final GraphRootsModel graphModel;
    private final GraphRootsTable nodeList;
    /**
     * nodeListeners are fired by refresh after each view refresh; changeListeners are fired on
     * load and status changes and drive the title update.
     */
    private final ChangeListeners nodeListeners;
    final ChangeListeners changeListeners;
    final StatusSink statusListener;
    /**
     * Selection waiting to be applied; every read and write of it is inside a synchronized (this)
     * block, because the caller's thread, the table's thread and job completion all touch it.
     */
    private SelectionRequest pendingSelection;
    /**
     * updateCount and lastUpdateTime hold the throttle state of processNode; both are reset after
     * each UI refresh.
     */
    private int updateCount;
    private long lastUpdateTime;
    /**
     * statusText and pendingCount are shared with TitleUpdater and StatusReporter, and every
     * access to them takes this model's monitor.
     */
    String statusText;
    int pendingCount;

    @Override
    public abstract boolean isDisposed();

    /**
     * Called by refresh before nodeListeners fire.
     */
    protected abstract void refreshView();

    /**
     * When true, resolveSelection reports NOT_APPLICABLE for a pending request instead of
     * searching for it.
     */
    protected abstract boolean isReady();

    /**
     * processNode skips UI refreshes until the count since the last refresh reaches this value.
     */
    protected abstract int getMinCachedCount();

    /**
     * forSelection is true for jobs from startSelection and false for resetSelection.
     */
    protected abstract UpdateJob createTask(final Set roots, final boolean forSelection, final StatusSink status);

    protected GraphLogModel(final GraphProvider repository, final GraphRootsModel graphModel, final GraphRootsTable nodeList, final GitSettings settings, final Token token)
    {
        if (repository == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (graphModel == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else if (nodeList == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        else if (settings == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        else if (token == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        else
        {
            this.nodeListeners = new ChangeListeners();
            this.changeListeners = new ChangeListeners();
            this.repository = repository;
            this.graphModel = graphModel;
            this.nodeList = nodeList;
            // The GraphView receives ModelCallbacks, so its loads call back into beginLoad,
            // endLoad and finishSelection.
            this.graphPanel = new GraphView(this.createCallbacks(), settings, token);
            this.statusListener = new StatusReporter(this);
        }
    }

    /**
     * Keeps label showing the app title with either the row count or the current status.
     * TitleUpdater runs directly on each table refresh and, through DelayedUpdate and
     * ChangeForwarder, after each fire of changeListeners.
     */
    public void bindList(final GraphRootsTable table, final Label label)
    {
        final TitleUpdater titleUpdater = new TitleUpdater(this, table, label);
        table.addRefreshListener(new RunnableAdapter(this, titleUpdater));
        final DelayedUpdate delayedUpdate = new DelayedUpdate(this, 100, false, this, titleUpdater);
        this.changeListeners.add(new ChangeForwarder(this, delayedUpdate));
    }

    /**
     * Must pass Dispatch.checkThread. Returns null when resolveSelection reports FOUND at once or
     * gives null. Otherwise it starts an UpdateJob for the target and returns a SelectionCleanup
     * for the caller to run afterwards.
     */
    public final Runnable startSelection(final SelectionRequest request, final StatusSink status, final CancelCheck cancelCheck) throws OperationException
    {
        if (request == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (status == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else if (cancelCheck == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        else
        {
            Dispatch.checkThread();
            // A cancelled check throws CancelledException before any state changes.
            if (cancelCheck.isCancelled())
            {
                throw new CancelledException();
            }
            // Stored before the roots change, so that resolveSelection, finishSelection and
            // processNode all see this request as pending.
            synchronized (this)
            {
                this.pendingSelection = request;
            }
            final Commit target = request.getTarget();
            // Runs on the table's dispatcher. With no ref, the target is wrapped as a
            // CommitIdentifier and registered as an extra root; then the ref is appended to the
            // current roots.
            Dispatch.runOn(() ->
            {
                if (request == null)
                {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                }
                else
                {
                    final LaneLimit limit = this.repository.getLimit();
                    Presenter ref = request.getRef();
                    if (ref == null)
                    {
                        ref = CommitIdentifier.of(target);
                        this.graphModel.addAdditionalRoot(target);
                    }
                    final RootSet roots = this.graphModel.getRoots();
                    final Set refs = Collections.singleton(ref);
                    this.graphModel.updateRoots(RootSet.of(Lists.concat(new Collection[]{roots.getItems(), refs})), limit, refs);
                }
            }, this.nodeList);
            // Tries to select at once on the table's thread; FOUND means the row was selected and
            // pendingSelection cleared, or nothing was pending.
            final SearchResult result = Dispatch.callOn(this::resolveSelection, this.nodeList);
            if (result == null || result == SearchResult.FOUND)
            {
                return null;
            }
            else
            {
                // Otherwise a selection job for just the target is started, and its status goes to
                // both the model and the caller through ForwardingStatus.
                final UpdateJob job = this.createTask(Collections.singleton(target), true, new ForwardingStatus(this, status));
                job.setSelection(request);
                this.graphPanel.schedule(job, status, cancelCheck).start();
                // Running the returned cleanup calls finishSelection with a row refresh and
                // retries resolution if the request is still unapplied.
                return new SelectionCleanup(this, job, request);
            }
        }
    }

    public final void addChangeListener(final ChangeListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            this.nodeListeners.add(listener);
        }
    }

    /**
     * The subclass view refresh comes first, so listeners are fired only after it has run.
     */
    public final void refresh()
    {
        this.refreshView();
        this.nodeListeners.fire(this);
    }

    /**
     * True when getNextNode finds no node, which includes a disposed table.
     */
    public final boolean isEmpty()
    {
        return this.getNextNode() == null;
    }

    /**
     * Called through ModelCallbacks when a load starts. On the table's thread it counts the load,
     * clears statusText and fires changeListeners so the title can update.
     */
    final void beginLoad()
    {
        Dispatch.runOn(() ->
        {
            boolean loading;
            synchronized (this)
            {
                ++this.pendingCount;
                // loading is true while any begun load has not ended; example: two begins and one
                // end leave pendingCount at 1, so loading stays true.
                loading = this.pendingCount > 0;
                this.statusText = null;
            }
            this.nodeList.setLoading(loading);
            this.changeListeners.fire(this);
        }, this.nodeList);
    }

    /**
     * Mirror of beginLoad: the end of the last of several overlapping loads turns loading off, and
     * each end clears statusText.
     */
    final void endLoad(final int count)
    {
        Dispatch.runOn(() ->
        {
            boolean loading;
            synchronized (this)
            {
                --this.pendingCount;
                loading = this.pendingCount > 0;
                this.statusText = null;
            }
            this.nodeList.setLoading(loading);
            this.changeListeners.fire(this);
        }, this.nodeList);
    }

    /**
     * Called when a job ends, through ModelCallbacks or SelectionCleanup. It refreshes rows if
     * asked, retries resolution while the pending request is unapplied, then clears
     * pendingSelection only if this job carried it.
     */
    final void finishSelection(final boolean refresh, final UpdateJob job)
    {
        if (job == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else
        {
            if (refresh)
            {
                // Jobs finish on the graph's worker thread; the rows are refreshed on the UI thread.
                Dispatch.runOn(this::refresh, this.nodeList);
            }

            boolean hasPending;
            synchronized (this)
            {
                // Only the read is under the monitor; resolveSelection is called outside it and
                // takes the monitor itself for its own reads.
                hasPending = this.pendingSelection != null && !this.pendingSelection.isApplied();
            }

            if (hasPending)
            {
                Dispatch.callOn(this::resolveSelection, this.nodeList);
            }

            synchronized (this)
            {
                // Identity comparison: a job started for an older request leaves a newer pending
                // request in place.
                if (job.getSelection() == this.pendingSelection)
                {
                    this.pendingSelection = null;
                }
            }
        }
    }

    /**
     * The returned callback restarts loading with an empty root set when the table has no next
     * node and the view is not ready.
     */
    public final UpdateCallback getUpdateTask()
    {
        return new UpdateTask(this);
    }

    /**
     * Schedules a job that is not for a selection, with no roots, reporting to the model's own
     * status and with no cancellation.
     */
    public final void resetSelection()
    {
        final UpdateJob job = this.createTask(Collections.emptySet(), false, this.statusListener);
        this.graphPanel.schedule(job, this.statusListener, CancelCheck.NONE);
    }

    /**
     * Lets subclasses queue their own jobs with the model's status reporter and no cancellation.
     */
    protected final void scheduleTask(final UpdateJob job)
    {
        this.graphPanel.schedule(job, this.statusListener, CancelCheck.NONE);
    }

    /**
     * Counts each call, with a node or null. It refreshes the UI only when the count has reached
     * getMinCachedCount and updateDelay ms have passed since the last refresh; calls that are
     * skipped return true.
     */
    public final boolean processNode(final GraphNode node)
    {
        if (GraphLogModel.log.isDebugEnabled())
        {
            GraphLogModel.log.debug("Processing node '" + ((node != null) ? node.getName() : "<null>") + "'");
        }
        ++this.updateCount;
        final long currentTime = System.currentTimeMillis();
        // Example with a minimum of 50 and delay 500: the 49th call returns true at once, and the
        // 50th call 300 ms after the last refresh also returns true without refreshing.
        if (this.updateCount < this.getMinCachedCount())
        {
            if (GraphLogModel.log.isDebugEnabled())
            {
                GraphLogModel.log.debug(" ... skipping UI update: too few cached commits (lastUpdateCount=" + this.updateCount + ";reportSize=" + this.getMinCachedCount() + ")");
            }
            return true;
        }
        if (currentTime < this.lastUpdateTime + GraphLogModel.updateDelay)
        {
            if (GraphLogModel.log.isDebugEnabled())
            {
                GraphLogModel.log.debug(" ... skipping UI update: last update too early (currentTime=" + currentTime + ";lastUpdateTime=" + this.lastUpdateTime + ";minDelay=" + GraphLogModel.updateDelay + ")");
            }
            return true;
        }
        // A one-element array, because a lambda cannot assign a local variable.
        final boolean[] result =
        {
            false
        };
        Dispatch.runOn(() ->
        {
            result[0] = true;
            GraphLogModel.log.debug(" ... updating UI");
            this.refresh();
            // The counter and clock are reset after the refresh, so the next throttle window
            // starts here.
            this.updateCount = 0;
            this.lastUpdateTime = System.currentTimeMillis();
            // result stays true if the selection is still unresolved or node is null. After FOUND,
            // it becomes false only when node's index is not below the next node's; e.g. index 120
            // against next index 100 gives false.
            if (this.resolveSelection() != SearchResult.FOUND)
            {
                return;
            }
            else if (node == null)
            {
            }
            else
            {
                final GraphNode nextNode = this.getNextNode();
                result[0] = ((nextNode == null) || node.getIndex() < nextNode.getIndex());
            }
        }, this);
        return result[0];
    }

    public void flush()
    {
        this.graphPanel.flushPending();
    }

    /**
     * Returns null when the table is disposed or rowCount plus 100 is not below the size of the
     * rows list. Otherwise the first row whose node is not loaded is used, with a warning, or else
     * the row at rowCount plus 100. Example: rowCount 50 with 300 rows, all loaded, picks row 150.
     */
    public final GraphNode getNextNode()
    {
        if (this.nodeList.isDisposed())
        {
            return null;
        }
        int index = this.nodeList.getRowCount() + 100;
        final List rows = this.nodeList.getRows();
        if (index >= rows.size())
        {
            return null;
        }
        for (int i = 0; i < rows.size(); ++i)
        {
            final GraphNode rowNode = (GraphNode)((GraphTableRow)rows.get(i)).getNodeHolder().get();
            if (!rowNode.isLoaded())
            {
                GraphLogModel.log.warn("Node " + rowNode + " is not yet loaded.");
                index = i;
                break;
            }
        }
        final Row row = (Row)rows.get(index);
        // A null row yields null.
        return (row == null) ? null : ((GraphNode)row.getNodeHolder().get());
    }

    /**
     * Called from the constructor; the callbacks forward load start, load end and finishSelection
     * to this model.
     */
    protected final LoadCallbacks createCallbacks()
    {
        return new ModelCallbacks(this);
    }

    /**
     * Tries to select the pending target row. FOUND means nothing was pending or the row was
     * selected, and NOT_APPLICABLE means isReady is true. NODE_NOT_FOUND means the target has no
     * node or it is outside the visible anchors' neighbours, and LINE_NOT_FOUND means no row shows
     * the target commit.
     */
    SearchResult resolveSelection()
    {
        SelectionRequest request;
        synchronized (this)
        {
            // Only the read is synchronized; the search works on this local copy of the reference.
            request = this.pendingSelection;
        }
        if (request == null)
        {
            final SearchResult result = SearchResult.FOUND;
            if (result == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return result;
            }
        }
        else if (this.isReady())
        {
            final SearchResult result = SearchResult.NOT_APPLICABLE;
            if (result == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return result;
            }
        }
        else
        {
            final Commit target = request.getTarget();
            // NodeFinder runs inside the repository query and fills the holder only when the
            // target's node is in its own neighbour list.
            final NodeHolder holder = (NodeHolder)this.repository.query(new NodeFinder(this, target));
            final GraphNode node = (GraphNode)holder.get();
            if (node == null)
            {
                final SearchResult result = SearchResult.NODE_NOT_FOUND;
                if (result == null)
                {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                else
                {
                    return result;
                }
            }
            else
            {
                final LaneLimit limit = this.repository.getLimit();
                // Anchors come from the roots visible within the repository's lane limit, and the
                // node must be among their neighbours to count as shown.
                final Set anchors = this.graphModel.getVisibleAnchors(limit);
                final List nodes = (List)this.repository.query(new NodeListQuery(this, anchors));
                if (nodes.contains(node))
                {
                    final Iterator iterator = this.nodeList.getRows().iterator();
                    while (iterator.hasNext())
                    {
                        final GraphTableRow row = (GraphTableRow)iterator.next();
                        if (Objects2.equal(row.getCommit(), target))
                        {
                            // EXTEND adds the row to all rows, SET selects only the row, and
                            // PRESERVE or HIGHLIGHT keep all rows unchanged.
                            final SelectionMode mode = request.getMode();
                            final Set selection;
                            if (mode == SelectionMode.EXTEND)
                            {
                                selection = new HashSet(this.nodeList.getAllRows());
                                selection.add(row);
                            }
                            else if (mode == SelectionMode.SET)
                            {
                                selection = new HashSet();
                                selection.add(row);
                            }
                            else
                            {
                                selection = new HashSet(this.nodeList.getAllRows());
                            }
                            // The row is applied first, then the request is marked and
                            // pendingSelection cleared, so later finishSelection, SelectionCleanup
                            // and processNode calls stop retrying.
                            this.nodeList.applyRootChange(row, selection);
                            request.markApplied();
                            synchronized (this)
                            {
                                this.pendingSelection = null;
                            }
                            final SearchResult result = SearchResult.FOUND;
                            if (result == null)
                            {
                                throw new IllegalStateException(String.format("@NotNull method must not return null"));
                            }
                            else
                            {
                                return result;
                            }
                        }
                    }
                    final SearchResult result = SearchResult.LINE_NOT_FOUND;
                    if (result == null)
                    {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                    }
                    else
                    {
                        return result;
                    }
                }
                else
                {
                    final SearchResult result = SearchResult.NODE_NOT_FOUND;
                    if (result == null)
                    {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                    }
                    else
                    {
                        return result;
                    }
                }
            }
        }
    }

    static
    {
        // The delay is read once, when the class is initialised.
        updateDelay = Settings2.getInt("debug.log.updateDelay", 0, 500, 500);
        log = LoggerFactory.getLogger("norterex.log.graph.content");
    }
}
