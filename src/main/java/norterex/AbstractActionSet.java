/*
 * Collects the UI actions of a repository view into four lists: mainActions, plus menu, toolbar
 * and popup lists that are each constructed from mainActions. Subclasses fill them through
 * addMainAction, addToolbarAction and addPopupAction. Each of these registers the action with the
 * shared ActionRegistry under its ActionId before appending it. addStandardActions is the bulk
 * helper that builds the common set from the given services, and it adds some menu entries
 * straight to menuActions without registering them. collectAllActions merges the main, toolbar and
 * popup lists into one set and does not read menuActions.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for action sets.
 */
public abstract class AbstractActionSet
{
    /**
     * Holds every action added through addMainAction; the other three lists are constructed from
     * it.
     */
    @NotNull
    private final ActionList mainActions;
    @NotNull
    private final ActionList menuActions;
    @NotNull
    protected final ActionList toolbarActions;
    @NotNull
    protected final ActionRegistry actionRegistry;
    @NotNull
    protected final ActionList popupActions;

    protected AbstractActionSet(@NotNull ActionRegistry actionRegistry)
    {
        // mainActions is created first because each of the other three lists takes it as its
        // constructor argument.
        this.mainActions = new ActionList();

        this.actionRegistry = actionRegistry;

        this.menuActions = new ActionList(mainActions);
        this.toolbarActions = new ActionList(mainActions);
        this.popupActions = new ActionList(mainActions);
    }

    public final ActionList getMainActions() {
        return mainActions;
    }

    public ActionContainer getMenuActions() {
        return menuActions;
    }

    /**
     * Registers before appending, so a main action can be looked up in actionRegistry by its id;
     * how a repeated id is handled is up to the registry.
     */
    protected final void addMainAction(ActionId actionId, ActionBase action) {
        actionRegistry.register(action, actionId);
        mainActions.add(action);
    }

    /**
     * Protected and final, so only subclasses call it. Each registered action gets its own
     * ActionIds constant, and the main list keeps the order of the calls below.
     */
    protected final void addStandardActions(RepositoryModel repository, EdtContext edtContext, LabelRefresher labelRefresher,
        SelectionProvider selectionProvider, CommitListProvider commitListProvider,
        LogActions logActions, RepositoryContext repositoryContext, ActionBase logEntryBasedAction,
        RepositoryChecker repositoryChecker, LiveCheckingScheduler liveCheckingScheduler)
    {
        // The window is fetched once: the window itself is handed to AboutAction, and its display
        // is handed to the three copy actions.
        AppWindow shell = repositoryContext.getWindowProvider().getWindow();

        // In limited product mode the license, bug reopening, about, update check, support contact
        // and changelog actions are neither created nor registered.
        if (!ProductMode.isLimited())
        {
            addMainAction(ActionIds.LICENSE, new LicenseAction(repositoryContext.getLicenseManager(), edtContext));
            // The factory may return null, in which case REOPEN_BUG is left unregistered.
            ReopenBugAction reopenBugAction = ReopenBugAction.create(repositoryContext.getBugReporter());
            if (reopenBugAction != null)
                addMainAction(ActionIds.REOPEN_BUG, reopenBugAction);
            addMainAction(ActionIds.ABOUT, new AboutAction(shell));
            addMainAction(ActionIds.CHECK_FOR_UPDATES, new CheckForUpdatesAction(edtContext));
            addMainAction(ActionIds.CONTACT_SUPPORT, new ContactSupportAction(repositoryContext.getSupportContext(), edtContext));
            addMainAction(ActionIds.SHOW_CHANGELOG, new ShowChangelogAction(repositoryContext.getChangelogProvider(), edtContext));
        }
        // The two documentation actions each get their own DocumentationLocator over the same
        // settings; the page variant is also passed the extra true flag.
        addMainAction(ActionIds.DOCUMENTATION, new OpenDocumentationAction(repositoryContext.getBrowserLauncher(),
            new DocumentationLocator(repositoryContext.getDocumentationSettings(), edtContext), edtContext));
        addMainAction(ActionIds.DOCUMENTATION_PAGE, new OpenDocumentationPageAction(repositoryContext.getBrowserLauncher(),
            new DocumentationLocator(repositoryContext.getDocumentationSettings(), edtContext), edtContext, true));
        addMainAction(ActionIds.TIP_OF_THE_DAY, new TipOfTheDayAction(edtContext));
        addMainAction(ActionIds.EXPORT_SETTINGS, new ExportSettingsAction(repositoryContext.getSettingsStore(), repositoryContext.getSettingsExporter(), edtContext));
        Display display = shell.getDisplay();
        addMainAction(ActionIds.COPY_NAME, CopyPathActions.createCopyName(repository, display));
        addMainAction(ActionIds.COPY_PATH, CopyPathActions.createCopyPath(repository, display));
        addMainAction(ActionIds.COPY_RELATIVE_PATH, CopyPathActions.createCopyRelativePath(repository, display));
        addMainAction(ActionIds.REFRESH, new RefreshAction(repository, selectionProvider, liveCheckingScheduler, edtContext));

        // These six actions go into menuActions only by this call and bypass actionRegistry, so
        // none of them has an ActionId.
        menuActions.add(new OpenFileAction(repository, selectionProvider, repositoryContext.getFileOpener(), edtContext));
        menuActions.add(new OpenInExplorerAction(repository, selectionProvider, edtContext));
        menuActions.add(new ShowInTerminalAction(repository, selectionProvider));
        menuActions.add(new ShowLogAction(repository, selectionProvider, commitListProvider));
        menuActions.add(new CopyCommitIdAction(repository, selectionProvider));
        menuActions.add(new CopyCommitMessageAction(repository, selectionProvider));

        // The caller supplies this action, so its concrete type is decided outside this class.
        addMainAction(ActionIds.LOG_ENTRY, logEntryBasedAction);

        addMainAction(ActionIds.FETCH, RepositoryActions.createFetch(repositoryChecker, repository, labelRefresher));
        addMainAction(ActionIds.PULL, RepositoryActions.createPull(repositoryChecker, repository, labelRefresher));
        addMainAction(ActionIds.PUSH, RepositoryActions.createPush(repositoryChecker, repository, labelRefresher));
        addMainAction(ActionIds.MERGE, RepositoryActions.createMerge(repositoryChecker, repository, labelRefresher));
        addMainAction(ActionIds.REBASE, RepositoryActions.createRebase(repositoryChecker, repository, labelRefresher));

        addMainAction(ActionIds.ADD_TAG, repositoryContext.getTagActions().createAddTag());
        addMainAction(ActionIds.COMMIT, new CommitAction(repository, commitListProvider));

        addMainAction(ActionIds.LOG, logActions.createLog());
        addMainAction(ActionIds.FILE_LOG, logActions.createFileLog());
        addMainAction(ActionIds.BLAME, logActions.createBlame(repositoryContext.getBlameSettings()));
        addMainAction(ActionIds.SHOW_CHANGES, logActions.createShowChanges());
        addMainAction(ActionIds.COMPARE, logActions.createCompare());
        addMainAction(ActionIds.DIFF, logActions.createDiff());
        addMainAction(ActionIds.JOURNAL, logActions.createJournal(edtContext));
        addMainAction(ActionIds.REFLOG, logActions.createReflog(edtContext));
        addMainAction(ActionIds.SEARCH, new SearchAction(logActions.getSearchModel()));

        // Debug actions exist only when DebugChecks is enabled; the profiling, freeze and
        // live-check ones also need the extended flag.
        if (DebugChecks.isEnabled())
        {
            addMainAction(ActionIds.DEBUG_GC, new DebugGcAction());
            addMainAction(ActionIds.DEBUG_DUMP_STATE, new DebugDumpStateAction(repositoryContext.getStateDumper()));
            addMainAction(ActionIds.DEBUG_SHOW_PROPERTIES, new DebugShowPropertiesAction(AppInfo2.getDefault()));
            addMainAction(ActionIds.DEBUG_SEND_REPORT, new DebugSendReportAction(repositoryContext.getSupportContext(), AppInfo2.getDefault(), edtContext));
            addMainAction(ActionIds.DEBUG_THROW_EXCEPTION, new DebugThrowExceptionAction());
            if (DebugChecks.extended)
            {
                addMainAction(ActionIds.DEBUG_START_PROFILING, new DebugStartProfilingAction(repositoryContext.getProfiler()));
                addMainAction(ActionIds.DEBUG_STOP_PROFILING, new DebugStopProfilingAction(repositoryContext.getProfiler()));
                addMainAction(ActionIds.DEBUG_FREEZE, new DebugFreezeAction());
                addMainAction(ActionIds.DEBUG_LIVE_CHECK, new DebugLiveCheckAction(liveCheckingScheduler));
            }
        }
    }

    public final ActionContainer getToolbarActions() {
        return toolbarActions;
    }

    public final ActionContainer getPopupActions() {
        return popupActions;
    }

    /**
     * Same register-then-append order as addMainAction, but the action is appended to
     * toolbarActions instead of mainActions.
     */
    protected final void addToolbarAction(@NotNull ActionId actionId, @NotNull ActionBase action) {
        actionRegistry.register(action, actionId);

        toolbarActions.add(action);
    }

    /**
     * Same register-then-append order as addMainAction, but the action is appended to
     * popupActions.
     */
    protected final void addPopupAction(@NotNull ActionId actionId, @NotNull ActionBase action) {
        actionRegistry.register(action, actionId);

        popupActions.add(action);
    }

    /**
     * Uses a HashSet, so an action present in several lists is returned once and the result has no
     * defined order.
     */
    public Collection collectAllActions()
    {
        Set allActions = new HashSet();
        allActions.addAll(mainActions.getActions());
        allActions.addAll(toolbarActions.getActions());
        allActions.addAll(popupActions.getActions());
        return allActions;
    }
}
