package norterex;

import com.miratra.shared.gui.Dispatch;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Provides access to log model resources.
 */
public final class LogGraphModel extends GraphLogModel implements GraphModelListener
{
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.log.graph");

    static final int developPriority;
    static final int featurePriority;
    static final int releasePriority;
    static final int masterPriority;
    static final int hotfixPriority;
    static final int supportPriority;

    /**
     * Each branch type's priority is its index in the "log.branchPriorities" list. For example
     * "master,develop,feature,release,hotfix,support" gives masterPriority 0 and developPriority
     * 1.
     */
    static
    {
        final String defaultString = "develop,feature,release,master,hotfix,support";
        final String priorityString = Settings2.getString("log.branchPriorities", defaultString);
        final List defaultPriorities = StringUtils.split(defaultString, ", ", false);
        final List priorities = StringUtils.split(priorityString, ", ", false);
        // The set comparison ignores order and repeats, so any reordering of the six default
        // tokens passes without a warning.
        if (!new HashSet(priorities).equals(new HashSet(defaultPriorities)))
        {
            logger.warn("Invalid custom log priorities '" + priorityString + "', because not exactly " +
                    "following set of tokens has been used '" +
                    defaultString + "'");
        }

        // A setting that fails the check is still used after the warning. A token missing from it
        // gets priority -1 from indexOf.
        developPriority = priorities.indexOf("develop");
        featurePriority = priorities.indexOf("feature");
        releasePriority = priorities.indexOf("release");
        masterPriority = priorities.indexOf("master");
        hotfixPriority = priorities.indexOf("hotfix");
        supportPriority = priorities.indexOf("support");
    }

    /**
     * Provides read access to the cached Git log entries.
     */
    private final GraphCache graphCache;

    /**
     * Provides access to repository.
     */
    private final RepositorySessionFactory repository4;

    /**
     * Provides access to the log settings.
     */
    final GraphSource settings;

    /**
     * Provides access to the UI for the log table. Needed for selection handling and refresh.
     */
    private final GraphOwner owner;

    /**
     * Provides access to the settings for the log table.
     * Needed for checking whether meta refs shall be shown or not.
     */
    private final GraphSettings options;

    /**
     * Builds the graph model ready to be shown within the graph control.
     */
    private final GraphLayout graphBuilder;

    /**
     * The graph filter.
     */
    final GraphFilter filter;

    /**
     * Whether a refresh is pending.
     */
    boolean refreshPending;

    /**
     * Whether a view refresh is scheduled (scheduleRefresh) and has not run yet.
     */
    private boolean refreshScheduled;

    /**
     * The {@link DependencyListener}.
     */
    private final DependencyListener settingsListener;

    /**
     * Provides access for registering for changes of settings.
     */
    private final DependencyRegistry preferences;

    /**
     * Gets a new instance of the graph model.
     * @param graphCache the dependencies on the model.
     * @param settings the log settings.
     * @param repository provides access to repository.
     * @param filter graph filter
     * @param owner the graph owner for UI access.
     * @param source the dependencies on the settings.
     * @param options the options for the log table.
     * @param preferences internal settings.
     * @param monitor the <code>Token</code> for responsiveness and the monitor.
     */
    public LogGraphModel(@NotNull final GraphCache graphCache,
                         @NotNull final GitSettings settings,
                         @NotNull final RepositorySessionFactory repository,
                         @NotNull final GraphFilter filter,
                         @NotNull final GraphOwner owner,
                         @NotNull final GraphSource source,
                         @NotNull final GraphSettings options,
                         @NotNull final DependencyRegistry preferences,
                         @NotNull final Token monitor)
    {
        super(graphCache, source, owner, settings, monitor);

        this.graphCache = graphCache;
        this.filter = filter;

        this.repository4 = repository;

        this.owner = owner;
        this.settings = source;
        this.options = options;

        this.preferences = preferences;

        final GraphLayout builder =  new ViewBuilder(this, new LayoutFactory(), new RankFunction(this, graphCache), options);
        this.graphBuilder = builder;

        final DependencyListener settingsListener = new ChangeHandler(this);
        this.settingsListener = settingsListener;
        // flush() removes this same listener from the registry.
        this.preferences.register("settings.preferences", settingsListener);

        filter.addListener(new ChangeListener(this));
    }

    @Override
    public Set getRefs()
    {
        return this.settings.getRefs();
    }

    /**
     * Flushes the model.
     */
    @Override
    public void flush()
    {
        // Unregister!
        this.preferences.unregister(this.settingsListener);

        // The settings listener is unregistered before super.flush() runs.
        super.flush();
    }

    /**
     * Aktualisiert das Layout für den aktuellen Repository-State.
     */
    @Override
    protected void refreshView()
    {
        // This updates the owner's rows and selection, so it must run on the UI thread.
        Dispatch.checkUiThread();

        // UI disposed?
        if (this.owner.isDisposed())
        {
            return;
        }

        // While the cache is not loaded, the view is left unchanged.
        if (!this.graphCache.isLoaded())
        {
            return;
        }

        RepoView state = this.graphCache.getState();

        // The filter's matcher picks the commits while they load: a new matcher needs a load.
        if (this.filter.getMatcher() != state.getHandler())
        {
            refreshPending();
        }

        final Set fixed = this.settings.collectRefs(state);
        final List nodes = new ArrayList();
        // Every row the layout returns gives its GraphNode.
        for (GraphRow row : (List<GraphRow>) this.graphBuilder.layout(fixed, this.graphCache, this.graphCache.getState()))
        {
            nodes.add(row.getNode());
        }

        // Pass on selection
        final CommitRefs selection = this.owner.getSelection();
        final Commit head = state.getHead();

        // The selection moves to the head commit only when it points elsewhere. Without a head,
        // the selection becomes a null ref with an empty list.
        if (!Objects2.isEqual(selection.getRef(), head))
        {
            this.owner.setSelection(new CommitRefs(head, head != null ? Collections.singletonList(head) : Collections.emptyList()));
        }

        this.owner.setSelected(state.getSelected());
        this.owner.update(nodes);
    }

    @Override
    public boolean isDisposed()
    {
        return this.owner.isDisposed();
    }

    @Override
    protected boolean isReady()
    {
        // The model counts as ready once the cache state holds a matcher.
        return this.graphCache.getState().getHandler() != null;
    }

    @Override
    protected int getMinCachedCount()
    {
        return this.graphCache.getMinCachedCount(this.graphCache.getState());
    }

    @Override
    protected LogTask createTask(@NotNull final Set refs, final boolean visibleOnly, @NotNull final StatusSink monitor)
    {
        boolean refresh;
        // Reading the state and adding refs happen under the cache's lock, so addRefs works on the
        // state just read.
        synchronized(this.graphCache)
        {
            final RepoView state = this.graphCache.getState();

            // Refresh required?
            refresh = visibleOnly && state.getHandler() != null;

            // Refs are added only when no refresh is scheduled. An empty set adds nothing.
            if (!refresh && refs.size() > 0)
            {
                this.graphCache.updateSelection(refs, Collections.emptySet());
            }
        }

        // A refresh posts the view update to the UI thread and runs a refresh task. Otherwise
        // loading continues with LogContinueCommand.
        if (refresh)
        {
            // Schedule refresh (in UI thread)!
            Dispatch.invokeLater(new RefreshRunnable(this), this);

            return createRefreshTask();
        }

        return new LogContinueCommand(this.repository4, this.graphCache, this);
    }

    /**
     * Gibt den Cache des Log-Graphen zurück.
     */
    @NotNull
    public GraphCache getGraphCache()
    {
        final GraphCache result = this.graphCache;
        return result;
    }

    /**
     * Gibt die Log-Einstellungen zurück.
     */
    @NotNull
    public GraphSource getSettings()
    {
        final GraphSource result = this.settings;
        return result;
    }

    /**
     * Setzt Filter für im Log anzuzeigende Branches, Optionen, etc ...
     *
     * @param refs              Branches / Reference, die nicht gefiltert sind, also angezeigt
     *                          werden sollen.
     * @param includeTags       Zeige auch alle Tags
     * @param includeMerges     Zeige auch die Merges
     * @param includeStashes    Zeige auch die Stashes
     */
    public void setOptions(@NotNull final Collection refs, final boolean includeTags, final boolean includeMerges, final boolean includeStashes)
    {
        Dispatch.checkUiThread();

        // Callbacks are created even when the cache is not loaded yet.
        createCallbacks();
        if (!this.graphCache.isLoaded())
        {
            return;
        }

        RepoView state = this.graphCache.getState();
        // A change of the tag, merge or stash flags needs a new refresh task. If only the
        // selection changed, or a filter is active, a view refresh is enough.
        if (!(includeMerges == state.getBare() && includeStashes == state.getShallow() && includeTags == state.getQuick()))
        {
            refreshPending();
        }
        else if (this.graphCache.updateSelection(refs, Collections.emptySet()) || isFiltered())
        {
            // Changes after the filter was set?
            scheduleRefresh();
        }
    }

    /**
     * Aktiviert/aktualisiert das Repository.
     */
    public void refresh(@NotNull final RepositorySessionFactory operations,
                                @NotNull final List created,
                                @NotNull final RefreshPolicy policy,
                                @NotNull final StatusSink status,
                                @NotNull final CancelCheck cancel)
            throws OperationException
    {

        RepoView state = this.graphCache.getState();

        final boolean allowMerges = this.settings.isAllowMerges();
        final boolean allowStashes = this.settings.isIncludeStashes();
        // A CLEAN policy or a change of the merge flag resets the cache. A reset always forces the
        // refresh as well.
        boolean reset = policy == RefreshPolicy.CLEAN || allowMerges != state.getBare();
        boolean forced = reset;

        final boolean allowTags = this.settings.isIncludeTags();
        final CommitHandler matcher = this.filter.getMatcher();

        // Non-short-circuit ORs are used. Any policy other than ON_DEMAND, a missing head, a
        // changed tag/merge/stash flag, or a different matcher instance forces a refresh.
        forced |= policy != RefreshPolicy.ON_DEMAND |
                state.getHead() == null | allowTags != state.getQuick() | allowMerges != state.getBare() |
                allowStashes != state.getShallow() | matcher != state.getHandler();

        if (created.size() > 0)
        {
            // A created ref that the current state has no entry for also forces a refresh.
            for (final Commit ref : (List<Commit>) created)
            {
                forced |= state.findEntry(ref) == null;
            }
        }

        if (forced)
        {
            final ScanOptions options =
                    new ScanOptions(allowMerges, allowTags, allowStashes, this.options.isShowMetaRefs(), matcher);

            if (reset)
            {
                status.setStatus(Images.getLabel("Initializing"));
            }

            final NeighborFinder basis = new ResolveFunction(this);
            final NeighborFinder pending = new FixedResolver(this, created);

            // On reset, progress is silenced here because "Initializing" is shown, and a full
            // reload follows.
            this.graphCache.refresh(basis, pending, operations, reset, options, reset ? StatusSink.SILENT : status, cancel);
            if (reset)
            {
                // Yes -> Do a full refresh!
                this.graphCache.reload(operations, new SimpleFilter(this, cancel), status, cancel);
            }
        }

        // Refresh views after refreshing the log data, on the UI thread.
        Dispatch.invokeLater(() -> {
            // setOptions requires the UI thread, hence invokeLater. The refs and tag flag are read
            // when the runnable runs, after the refresh. Merges and stashes use the values
            // captured at the start.
            setOptions(settings.getSelectedRefs(graphCache.getState()), settings.isIncludeTags(), allowMerges, allowStashes);
        }, this);
    }

    /**
     * Aktiviert/aktualisiert das Repository.
     */
    public void refreshAll(final StatusSink status, final CancelCheck cancel)
            throws OperationException
    {
        // CLEAN with no created refs always resets and reloads the whole cache.
        refresh(repository4, Collections.emptyList(), RefreshPolicy.CLEAN, status, cancel);
    }

    /**
     * Loads what changed since the last refresh (a continued log).
     */
    public void refresh(@NotNull final StatusSink status, @NotNull final CancelCheck cancel)
            throws OperationException
    {
        refresh(repository4, Collections.emptyList(), RefreshPolicy.ON_DEMAND, status, cancel);
    }

    /**
     * Lets the commits panel of the graph tab draw this model's layout.
     */
    void bindGraph(@NotNull final CommitsPanel panel, @NotNull final GraphTab tab)
    {
        panel.setLayout(this.graphBuilder);
    }

    /**
     * Plant einen Refresh des Graphen ein.
     */
    final void refreshPending()
    {
        // Each call schedules a new RefreshTask.
        scheduleTask(createRefreshTask());
    }

    /** Whether the graph filter limits the shown commits. */
    final boolean isFiltered()
    {
        return this.filter.isActive();
    }

    final void scheduleRefresh()
    {
        // A scheduled refresh shows the rows as they are when it runs, so one at a time is enough:
        // one per repository refresh of an operation (dozens for a rebase) kept what is queued
        // behind them, such as the files of the commit the first one selected, waiting for seconds.
        if (!this.refreshScheduled)
        {
            this.refreshScheduled = true;
            Dispatch.invokeLater(() -> {
                this.refreshScheduled = false;
                refresh();
            }, this);
        }
    }

    /**
     * A node matches once it got its commit entry, which the filter's matcher gives only to matching
     * commits; a continued log pauses once it loaded the rows the table needs (processNode).
     */
    final boolean matches(@NotNull final LogCommitNode node)
    {
        return node.getData() != null && processNode(node);
    }

    private LogTask createRefreshTask()
    {
        return new LogContinueAction(this, "Log-Graph-Refresh");
    }
}
