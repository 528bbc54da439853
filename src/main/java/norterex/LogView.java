/*
 * Builds and runs a repository log window: a commit graph with branch, details, files, comments,
 * output and changes tabs. The constructor wires shared collaborators around one task source
 * (refreshTaskSource), one graph model and one action listener group, then starts the refresh
 * controller. createContent fills in the panels and selection2, and initActions then builds
 * commitDetails; bindActions, closeShell and updateMenu2 all dereference commitDetails, so they
 * depend on initActions having run. Row selections arrive through handleSelection, which shows
 * details and changed files for one commit or a pair. The keys of the last selection are kept so
 * that an unchanged selection does not reload the files panel. onDetach undoes the registrations
 * made by the constructor and closeShell.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;
import com.miratra.q.gui.WidgetFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogView extends AbstractView implements ActionContext, RepositoryRefreshListener, LogViewHost {
   /**
    * Read once, when the class loads, from the "log.graph.layoutActions" setting, with a default
    * of false. When it is true, initActions adds the graph layout tuning actions to the commits
    * panel.
    */
   public static final boolean LAYOUT_ACTIONS_ENABLED = Settings2.getBoolean("log.graph.layoutActions", false);
   final EdtContext edtContext;
   /**
    * Holds the row keys of the nodes last passed to handleSelection. The select methods compare
    * against it to skip reloading the files panel when the same rows are selected again.
    */
   private final Set selectedCommits;
   /**
    * A single tab group passed to every tab that createContent adds and to the Selection object,
    * so the tabs share one selection state.
    */
   private final TabGroup selection;
   /**
    * LogTableModel resets this cache on every load start. createContent also takes its progress
    * indicator and its status-area control from here.
    */
   final LayoutCache layoutCache;
   private final TableController viewModel;
   final AbstractTableModel tableModel;
   private final RepoPath repoPath;
   final GraphPanel graphPanel;
   final ActionCallback actions;
   final CommitDetailRenderer commitDetailRenderer;
   final ViewSettings viewSettings;
   private final RepositoryContext repositoryContext;
   private final Set hiddenRefs;
   private final SelectionRequest selectionRequest;
   final CommitsPanel commitsPanel;
   final LogGraphModel logGraphModel;
   final StatusListener statusListener;
   final RefreshTaskSource refreshTaskSource;
   private final ObjectType objectType;
   private final LogFilter logFilter;
   private final CommitFilesPanel commitFilesPanel;
   private final CommentsPanel commentsPanel;
   private final RefreshController refreshController;
   private final OutputPane outputPane;
   private final RefFilter refFilter;
   final BranchRefCache branchRefCache;
   private final DependencyListener dependencyListener;
   private final ToolBarProvider toolBarProvider;
   private final LogCache logCache;
   final LogContextMenuBuilder contextMenuBuilder;
   final LogSelectionHandler selectionHandler;
   final KeyHandler keyHandler;
   private final CommitActions commitActions;
   private final ListenerGroup actionHandlers;
   private final ActionDelegate actionDelegate;
   final PreferencesListener preferencesListener;
   final LayoutHelper layoutHelper;
   RefLists refLists;
   /**
    * Assigned in createContent, so it is null until that method has run.
    */
   CommitLayoutPanel commitLayoutPanel;
   Selection selection2;
   /**
    * Assigned in initActions, so it is null before that method runs. bindActions, closeShell,
    * updateMenu2 and onDetach all call into it.
    */
   CommitDetails commitDetails;
   /**
    * Holds the same CommitDetails instance as commitDetails; initActions sets both.
    */
   CommitDetails layoutPanel;
   /**
    * Set in createToolBar. closeShell attaches its menu and updateMenu2 fills its items.
    */
   ToolBar toolBar;

   public LogView(@NotNull RepoPath repoPath, @NotNull ObjectType objectType, @NotNull File file, @NotNull GraphCache graphCache, @NotNull RepositoryContext repositoryContext, @NotNull GraphSource graphCallbacks, @NotNull Set hiddenRefs, SelectionRequest selectionRequest, @NotNull CommitHandler commitHandler, @NotNull BlobHandler blobHandler, @NotNull TreeHandler treeHandler, @NotNull StatusHandler statusHandler) {
      super(repositoryContext.getName(), "log");
      // Created first because the filters, the status listener, the selection handler and several
      // panels built below all take this context.
      this.edtContext = Dispatch.getInstance().createContext(this);
      this.selectedCommits = new HashSet();
      this.selection = new TabGroup();
      this.layoutCache = new LayoutCache();
      this.objectType = objectType;
      this.repoPath = repoPath;
      this.repositoryContext = repositoryContext;
      this.hiddenRefs = hiddenRefs;
      this.selectionRequest = selectionRequest;
      Keys fileTree = graphCache.getRepository();
      RepoView repoView = graphCache.getState();
      // The ref filter exists only when the graph cache is filtered, and is null otherwise.
      // commitsPanel later receives this as a true/false flag.
      this.refFilter = graphCache.isFiltered() ? new RefFilter(repoView.getRefs()) : null;
      this.outputPane = new OutputPane(repositoryContext.getOutputOptions());
      this.logCache = repositoryContext.getLogCache();
      // The layout cache also serves as the progress callback, so load progress reaches the
      // status-area control built in createContent.
      this.tableModel = new LogTableModel(this, this.layoutCache);
      this.layoutHelper = new LayoutHelper();
      this.layoutHelper.add(this.getShell());
      Refresher refresher = this.layoutHelper.get(3);
      // The view model gets its own LogFilter instance, separate from the logFilter field assigned
      // a few lines below.
      this.viewModel = new TableController(this.tableModel, this.tableModel, new LogFilter(this, this.edtContext));
      this.viewModel.addListener(new LogRefreshHandler(this, refresher));
      // Registered on the repository events here and removed again at the end of onDetach.
      repositoryContext.getEvents().add(this.viewModel);
      this.logFilter = new LogFilter(this, this.edtContext);
      // Its start call is the second-to-last step of this constructor, and onDetach cancels it.
      this.refreshController = new RefreshController(file, this, repositoryContext.getHooks(), repositoryContext.getTransport(), repositoryContext.getRepoState());
      this.refreshTaskSource = new RefreshTaskSource(this.viewModel, repositoryContext.getHistory(), this.logFilter, this, this.outputPane, this.refreshController);
      // getShell is passed as a method reference, so the shell is looked up whenever the services
      // need it rather than at construction time.
      CommitContext commitContext = CommitContextImpl.create(new RepoServices(this.refreshTaskSource, repositoryContext, repositoryContext.getSettingsStore(), repositoryContext.getTextFilter(), repositoryContext.getItemTree(), repositoryContext.getSettings(), this::getShell, repositoryContext.getTimer(), repositoryContext.getRepoState()), repositoryContext.getCache(), repositoryContext.getCommitHistory(), repositoryContext.getDiffCache());
      this.actionDelegate = new ActionDelegateImpl(this, repositoryContext);
      CommitMenuHandler commitMenuHandler = new CommitMenuHandler(blobHandler, graphCache, repositoryContext.getDiffCache(), this, commitContext, this.actionDelegate);
      BlameMenuHandler blameMenuHandler = new BlameMenuHandler(treeHandler, graphCache, repositoryContext.getDiffCache(), this, commitContext, this.actionDelegate);
      HistoryMenuHandler historyMenuHandler = new HistoryMenuHandler(statusHandler, graphCache, repositoryContext.getDiffCache(), this, commitContext, this.actionDelegate);
      this.commitActions = new CommitActions(commitHandler, graphCache, this, repositoryContext.getLockFile(), commitContext);
      // This group joins exactly four listeners: the commit actions and the commit, blame and
      // history menu handlers. Panels receive it as their shared action listener, and more
      // listeners are added below and in createContent.
      this.actionHandlers = new ListenerGroup(Arrays.asList(new Listener[]{this.commitActions, commitMenuHandler, blameMenuHandler, historyMenuHandler}));
      this.commitFilesPanel = new CommitFilesPanel(fileTree, repositoryContext.getConfigStore(), this.logFilter, repositoryContext.getRepoState(), repositoryContext.getTextFilter().getFilter("git.log.files"), repositoryContext.getLayout(), this.actionHandlers, repositoryContext.getStatus(), this.getShell());
      ItemTree itemTree = repositoryContext.getItemTree().create(fileTree).getRoot();
      GraphFilter graphFilter = new GraphFilter(graphCache);
      this.commitsPanel = new CommitsPanel(itemTree.getItems(), graphFilter, repositoryContext.getTimer(), repositoryContext.getTextFilter(), "git.log.commits", this.refFilter != null, graphCache.mode, this.actionHandlers, this);
      this.logGraphModel = new LogGraphModel(graphCache, repositoryContext.getRepoState(), this.refreshTaskSource, graphFilter, this.commitsPanel, graphCallbacks, repositoryContext.getSettingsStore(), repositoryContext.getSettings(), this.logFilter);
      this.logGraphModel.addChangeListener(new LogGraphListener(this));
      this.statusListener = new StatusListener(this.logGraphModel, this.viewModel, this.edtContext);
      this.commitActions.setStatusListener(this.statusListener);
      // Selections that the group reports are routed to handleSelection without forcing, so an
      // unchanged selection leaves the files panel as it is.
      this.actionHandlers.addListener((Listener)nodes -> this.handleSelection(nodes, false));
      this.graphPanel = new GraphPanel(this.logGraphModel, graphCallbacks, new GraphOptions(commitHandler, blobHandler, treeHandler, statusHandler), repositoryContext.getSettingsStore());
      this.branchRefCache = new BranchRefCache(this.logGraphModel);
      this.graphPanel.addSelectionListener(new GraphPanelListener(this));
      DndModel dndModel = new DndModel();
      DndSupport.install(dndModel, this.graphPanel);
      CompositeFilter compositeFilter = new CompositeFilter(blobHandler, treeHandler);
      // The first three builder flags equal repoPath.isRoot(). The fourth is true only for a
      // non-root path in a repository that is not bare.
      this.actions = ActionCallback.create(this.refreshTaskSource, dndModel, new BranchTreeBuilder(repoPath.isRoot(), repoPath.isRoot(), repoPath.isRoot(), !repoPath.isRoot() && !repoView.getBare(), new BranchTreeHandler(this, repositoryContext), compositeFilter), repoView.getBare(), compositeFilter, this.logGraphModel);
      this.actions.addListener(new ActionsListener(this));
      // The handlers are listed in the order blob, tree, status, and are handed as one list to the
      // selection handler.
      Object handlers = new ArrayList();
      ((List)handlers).add(blobHandler);
      ((List)handlers).add(treeHandler);
      ((List)handlers).add(statusHandler);
      this.selectionHandler = new LogSelectionHandler((List)handlers, repositoryContext.getDiffCache(), this.actions, this.logGraphModel, this.refreshTaskSource, repoPath.isRoot(), this.edtContext);
      // The three menu handlers were created before the selection handler existed, so each one
      // receives it here.
      commitMenuHandler.setSelectionHandler(this.selectionHandler);
      blameMenuHandler.setSelectionHandler(this.selectionHandler);
      historyMenuHandler.setSelectionHandler(this.selectionHandler);
      this.keyHandler = new KeyHandler(this.selectionHandler, this.getShell());
      this.commentsPanel = new CommentsPanel(repositoryContext.getTextFilter().getFilter("log.comments"), this.actionHandlers, repositoryContext.getTimer(), this.logGraphModel, this.commitsPanel, this.commitFilesPanel, repositoryContext.getRepoState(), this.edtContext);
      this.commitDetailRenderer = new CommitDetailRenderer(this.graphPanel, this.branchRefCache, this.actionHandlers, this.actionHandlers, this.statusListener, repositoryContext.getTimer().getClock(), repositoryContext.getPreferences(), this, repositoryContext.getRepoState(), this.edtContext);
      this.viewSettings = new ViewSettings(fileTree, null, null, this.refreshTaskSource, null, null, this.actionHandlers, repositoryContext.getTimer());
      this.commentsPanel.attach(this.viewSettings);
      Commit revision = graphCache.getRevision();
      // Title example: for a root path in directory "proj" whose revision is null or equal to
      // HEAD, the title is getWindowTitle() followed by " - Log for proj". For a non-root path the
      // path string is used instead of the directory name. A revision that differs from HEAD adds
      // "@" and its formatted form.
      this.setTitle(this.getWindowTitle() + " - Log for " + (graphCache.getRepoPath().isRoot() ? graphCache.getDirectory().getName() : graphCache.getRepoPath().getPath()) + (revision != null && !revision.equals(repoView.getHead())?"@" + Formatter.format(revision):""));
      this.preferencesListener = new LogSettingsListener(this, null, repositoryContext);
      this.dependencyListener = new SettingsChangeListener(this);
      this.toolBarProvider = new ToolBarProvider(this);
      this.contextMenuBuilder = new LogContextMenuBuilder(this.refreshTaskSource, new RepoPathHolder(repositoryContext.getHistory(), false, this.edtContext), new LogContextMenuHandler(this, repositoryContext), null, this.refreshTaskSource, null, null, this.logCache, repositoryContext.getRepoState(), this.edtContext);
      this.initLayoutAfterCreate();
      // Refreshing starts only after every collaborator above is wired.
      this.refreshController.start();
      // Registered under the graph cache directory; onDetach unregisters it with the same key.
      repositoryContext.getBranchFilter().register(this.logGraphModel.getGraphCache().getDirectory(), this);
      this.commitActions.addListener(new LogDelegateHandler(this));
   }

   @Override
   public AbstractTableView getToken() {
      AbstractTableView result = this.logFilter;
      // A runtime check that backs the non-null return contract, the same pattern used by the
      // getters below.
      if(this.logFilter == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   @Override
   protected Control createContent(@NotNull Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // All seven tabs below share the selection tab group and are added in a fixed order:
         // branches, graph, details, files, comments, output, changes.
         Composite content = WidgetFactory.createComposite(parent);
         this.commitLayoutPanel = new CommitLayoutPanel(content, this.repositoryContext.getPanelSettings());
         this.commitLayoutPanel.setPreferences(this.repositoryContext.getPrefs(), this.edtContext);
         this.commitLayoutPanel.addTab(this.actions.createTab("branches", this.selection));
         this.commitLayoutPanel.addTab(this.createGraphTab(this.selection));
         this.commitLayoutPanel.addTab(this.commitDetailRenderer.createTab(this.selection, this.commitLayoutPanel));
         this.commitLayoutPanel.addTab(this.commitFilesPanel.createTab(this.selection));
         this.commitLayoutPanel.addTab(this.commentsPanel.createTab(this.selection));
         this.commitLayoutPanel.addTab(this.outputPane.createTab("output", this.selection));
         this.commitLayoutPanel.addTab(this.viewSettings.createTab("changes", this.selection));
         // This method assigns selection2, and initActions then passes it on to CommitDetails. If
         // initActions ran first, it would pass null.
         this.selection2 = new Selection(this, this, this.selection, this.commitsPanel, this.commitFilesPanel.getTable(), this.actions, this.commentsPanel, this.viewSettings, this.viewSettings);
         this.commitDetailRenderer.setLogView(this);
         this.commitsPanel.addListener(new CommitsPanelListener(this));
         this.viewSettings.bind(this.selection2, this.commitFilesPanel.getTable(), this.layoutCache.getProgressIndicator(), this.layoutHelper);
         this.actionHandlers.addListener(new ActionHandlersListener(this));
         // The merge handler is installed only when the log is for the repository root.
         if(this.repoPath.isRoot()) {
            this.commitsPanel.addHandler(new MergeHandler(this.selection2, this.logGraphModel.getGraphCache(), this, this.repositoryContext, this.actionDelegate));
         }

         // Actions are activated and the commits panel state is restored only after every tab and
         // listener is in place.
         this.actions.activate();
         this.commitsPanel.restoreState();
         Toolbar toolbar = new Toolbar();
         FormLayouter layouter = FormLayouter.create(content);
         layouter.fillParent();
         // On macOS an extra spacing is added before the controls are placed.
         if(Platform.isMac()) {
            layouter.addSpacing();
         }

         layouter.add(this.commitLayoutPanel.getControl(), layouter.mainArea(), 0);
         layouter.addAligned(WidgetFactory.createToolBar(content), layouter.toolBarArea(), 0, false, false, true, true);
         // The status area holds the layout cache's control, built with a fresh Toolbar that is
         // used only for this call.
         layouter.add(this.layoutCache.createControl(toolbar, content), layouter.statusArea(), 0);
         if(content == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return content;
         }
      }
   }

   @Override
   protected void bindActions(@NotNull Shell shell) {
      if(shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Depends on commitDetails, which initActions creates; it binds those actions to the
         // settings through preferencesListener before activating them.
         this.repositoryContext.getSettings2().bind(this.commitDetails.getActions(), this.preferencesListener, this);
         this.commitDetails.activate();
      }
   }

   @Override
   protected Control createToolBar(@NotNull Shell shell) {
      if(shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The toolbar is kept so that closeShell and updateMenu2 can fill it later.
         this.toolBar = WidgetFactory.createToolBar(shell);
         return this.toolBar;
      }
   }

   @Override
   public void setBusy(boolean busy) {
      // Submits a graph refresh task through the task source instead of running it here, then
      // schedules an action refresh.
      this.refreshTaskSource.run(new LogRefreshTask(this.logGraphModel, busy, this.refreshTaskSource, this.logFilter));
      this.refreshSelection();
   }

   /**
    * OperationException from the task propagates to the caller, and the selection refresh is then
    * skipped.
    */
   @Override
   public void handleResult(boolean busy, StatusSink sink, CancelCheck cancelCheck) throws OperationException {
      (new LogRefreshTask(this.logGraphModel, busy, this.refreshTaskSource, this.logFilter)).execute(sink, cancelCheck);
      // Reached only when the task has finished without throwing; unlike setBusy, the task runs in
      // this call with the given sink and cancel check.
      this.refreshSelection();
   }

   @NotNull
   @Override
   public CommandMarker getCommandMarker() {
      // The same refreshTaskSource object also serves as the command registry and the task runner
      // of this view.
      RefreshTaskSource result = this.refreshTaskSource;
      if(this.refreshTaskSource == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   @Override
   public EdtContext getEdtContext() {
      EdtContext result = this.edtContext;
      if(this.edtContext == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   @Override
   public Display getDisplay() {
      Display display = this.getShell().getDisplay();
      if(display == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return display;
      }
   }

   /** The Log's commands run on its repository operations. */
   @NotNull
   @Override
   public CommandRunner getCommandRunner() {
      // Each call builds a new runner that pairs the UI context with the task source.
      return new CommandRunner(this.edtContext, this.refreshTaskSource);
   }

   @NotNull
   public BranchEntry getCurrentBranch() {
      // The location comes from the graph cache's current state; the method throws
      // IllegalStateException when that state has no location.
      BranchEntry branch = this.logGraphModel.getGraphCache().getState().getLocation();
      if(branch == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return branch;
      }
   }

   @Override
   protected void initActions(@Nullable Shell shell) {
      LayoutMenu layoutMenu = new LayoutMenu(new ActionSetHolder(this.commitActions, this), this.selectionHandler);
      // CommitDetails receives selection2 and commitLayoutPanel, which createContent assigns, so
      // this view relies on createContent having run first.
      this.commitDetails = new CommitDetails(this.selection2, this, this.viewSettings, this.viewModel, this.commitsPanel, this.commitFilesPanel, this.repositoryContext, this.refreshTaskSource, this, this,
            this.logGraphModel, this.statusListener, this.graphPanel, this.refFilter, this.outputPane, this.commitLayoutPanel, this.toolBarProvider, this.refLists, this.actions, this.contextMenuBuilder,
            this.actionHandlers, this.commitActions, layoutMenu, this.repositoryContext.getLockFile(), null, this.actionDelegate);
      this.commitDetails.initialize();
      this.layoutPanel = this.commitDetails;
      // Must come after commitDetails is created, because it reads the layout menu from
      // commitDetails.
      this.initLayoutActions();
      this.commitDetails.registerFilesPanel(this.commitFilesPanel);
      this.registerLayoutActions();
      this.selectionHandler.addListener(new LayoutListener(this));
      this.commitDetails.registerChangesView(this.viewSettings);
      this.commitDetails.registerOutputPane(this.outputPane);
      // The FILE object type selects the default file action, and every other type selects the
      // default commit action.
      this.commitsPanel.setDefaultAction(this.commitDetails.getActions().get(this.objectType != ObjectType.FILE?Commands.DEFAULT_COMMIT_ACTION:Commands.DEFAULT_FILE_ACTION));
      // Adds the graph layout tuning actions only when the setting read at class load is true.
      if(LAYOUT_ACTIONS_ENABLED) {
         this.commitsPanel.addAction(new IncreaseConnectorLengthAction(this.logGraphModel, this.repositoryContext.getSettingsStore()));
         this.commitsPanel.addAction(new DecreaseConnectorLengthAction(this.logGraphModel, this.repositoryContext.getSettingsStore()));
         this.commitsPanel.addAction(new IncreaseRectilinearityAction(this.logGraphModel, this.repositoryContext.getSettingsStore()));
         this.commitsPanel.addAction(new DecreaseRectilinearityAction(this.logGraphModel, this.repositoryContext.getSettingsStore()));
         this.commitsPanel.addAction(new DecreaseRectilinearityAction(this.logGraphModel, this.repositoryContext.getSettingsStore()));
         this.commitsPanel.addAction(new ToggleColumnCompactingAction(this.commitsPanel.getLayout()));
      }

      // The files panel header is updated only after all actions above are registered on
      // commitDetails.
      this.commitFilesPanel.updateHeader(this.commitDetails);
      this.commentsPanel.initialize();
   }

   @Override
   protected void closeShell(Shell shell) {
      if(shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // After the superclass step, this restores the saved panel layout, builds the toolbar
         // menu and syncs the toolbar. It then registers the setting listeners that onDetach
         // unregisters.
         super.closeShell(shell);
         this.commitLayoutPanel.restoreLayout();
         // Needs toolBar from createToolBar and commitDetails from initActions.
         this.toolBar.setMenu(Menus.create(MenuIds.LOG_TOOLBAR_MENU, this.commitDetails.getActions(), shell));
         this.updateMenu2();
         // The same dependency listener is registered for both the accelerator key and the git
         // toolbar setting key.
         this.repositoryContext.getSettings().register("settings.accelerators", this.dependencyListener);
         this.repositoryContext.getSettings().register("settings.log.toolbar.git", this.dependencyListener);
         this.repositoryContext.getSettings().register("settings.preferences.textcomponents", this.viewSettings);
      }
   }

   @Override
   protected void onAttach() {
      super.onAttach();
      // Applies the hidden refs passed to the constructor each time the view is attached.
      this.graphPanel.setHiddenRefs(this.hiddenRefs);
      this.actions.update(this.logGraphModel.getGraphCache().getRepository(), this.logGraphModel.getGraphCache().isLoaded(), true);
      // The selection request may be null, in which case nothing is selected. Otherwise the
      // selection is deferred through invokeLater, tied to this view, instead of running inside
      // onAttach.
      if(this.selectionRequest != null) {
         Dispatch.invokeLater(new Runnable() {
            public void run() {
               statusListener.select(selectionRequest);
            }
         }, this);
      }

   }

   @Override
   protected void onDetach() {
      // Tears down in a set order: the graph panel, the saved layout, the settings and branch
      // filter registrations, a flush of the graph model, cancelling the refresh controller and
      // disposing the panels. The view model and log cache are released after the superclass step.
      this.graphPanel.dispose();
      // Counterpart of the restoreLayout call in closeShell.
      this.commitLayoutPanel.saveLayout();
      this.repositoryContext.getSettings().unregister(this.dependencyListener);
      this.repositoryContext.getSettings().unregister(this.viewSettings);
      this.repositoryContext.getBranchFilter().unregister(this.logGraphModel.getGraphCache().getDirectory(), this);
      this.logGraphModel.flush();
      this.refreshController.cancel();
      this.commitFilesPanel.dispose();
      this.viewSettings.dispose();
      this.selectionHandler.dispose();
      this.commitDetails.dispose();
      super.onDetach();
      this.viewModel.dispose();
      this.repositoryContext.getEvents().remove(this.viewModel);
      // The log cache comes from the repository context and is closed last.
      this.logCache.close();
   }

   public ObjectType getObjectType() {
      return this.objectType;
   }

   List getRows() {
      return this.commitsPanel.getRows();
   }

   CommitRow findRow(Commit commit) {
      // Linear scan over the commits panel rows. It returns the first row whose commit id equals
      // the commit, or null when none matches. The commit must not be null, because equals is
      // called on it.
      for(Object row : this.getRows()) {
         if(commit.equals(((CommitRow)row).getCommitId())) {
            return (CommitRow)row;
         }
      }
      return null;
   }

   void selectRow(CommitRow row) {
      // Selection goes by commit id through the commits panel, not by row position.
      this.commitsPanel.selectCommit(row.getCommitId());
   }

   boolean isShowingGraph() {
      // Returns false when the commits panel has no view yet, as well as when its control is
      // hidden.
      return this.commitsPanel.view != null && this.commitsPanel.view.getControl().isVisible();
   }

   public RepoPath getRepoPath() {
      // Reads the path from the graph cache, not from the repoPath field given to the constructor.
      return this.logGraphModel.getGraphCache().getRepoPath();
   }

   public void addLayoutListener(@NotNull LayoutChangeListener listener) {
      if(listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The listener is wrapped so that it is notified through the view model's listener list.
         this.viewModel.addListener(new LayoutRefresh(this, listener));
      }
   }

   private void initLayoutActions() {
      // Reads the layout menu from commitDetails, so this must run after initActions has created
      // it.
      LayoutMenu2 layoutMenu = this.commitDetails.getLayoutMenu();
      this.actions.addMenuContributor(this.commitDetails.createMenuContributor(this.selection2, this), layoutMenu);
      ActionsHelper helper = new ActionsHelper(this);
      // The default action and the toggle action below are both attached to the same layout menu
      // and helper.
      this.actions.addAction(Commands.BRANCH_DEFAULT_ACTION, Commands.DEFAULT_FILE_ACTION, layoutMenu, helper);
      this.actions.addToggleAction(Commands.BRANCH_TOGGLE_ACTION, Commands.TOGGLE_ACTION, layoutMenu, helper);
      this.actions.addListener(this.commitDetails.createMenuProvider(layoutMenu));
   }

   private void refreshSelection() {
      // Despite its name, this only schedules actions.refresh through Dispatch, keyed on the
      // actions object.
      Dispatch.invoke(new Runnable() {
         public void run() {
            actions.refresh();
         }
      }, this.actions);
   }

   private Tab createGraphTab(TabGroup tabs) {
      GraphTab graphTab = new GraphTab(this, "graph", "Graph", tabs);
      // Binds the graph tab to the commits panel through the graph model before the tab is
      // returned to createContent.
      this.logGraphModel.bindGraph(this.commitsPanel, graphTab);
      return graphTab;
   }

   void handleSelection(List nodes, boolean force) {
      try {
         // A single node goes to selectSingle, two nodes go to selectPair, and anything else, or a
         // false result from those, falls through to resetSelection. Example: one row with no
         // entry makes selectSingle return false, the size is not 2, so the selection is reset.
         if(nodes.size() == 1 && this.selectSingle((GraphRowImpl)nodes.get(0), force)) {
            return;
         }

         if(nodes.size() == 2 && this.selectPair(nodes, force)) {
            return;
         }

         this.resetSelection(force);
      } finally {
         // Runs in a finally block, so the remembered keys match the latest nodes even if showing
         // them threw.
         this.selectedCommits.clear();
         this.selectedCommits.addAll(RowKeys.keysOf(nodes));
      }

   }

   private boolean selectSingle(GraphRowImpl node, boolean force) {
      CommitEntry entry = node.getEntry();
      // A row without a commit entry cannot be shown, so the caller resets the selection instead.
      if(entry == null) {
         return false;
      } else {
         this.commitDetailRenderer.show(node, force);
         // Details are refreshed every time, but the file list reloads only when the keys differ
         // from the last selection or force is set.
         if(!RowKeys.keysOf(Collections.singleton(node)).equals(this.selectedCommits) || force) {
            // A commit with no parents gets null as its base, and otherwise its first parent. The
            // paths are the entry's paths with the repository path appended.
            this.commitFilesPanel.setSelection(new SelectedFiles(entry.getParents(), entry.getParents().isEmpty() ? null : entry.getParents().get(0), entry.getCommit(), false), Lists.concat(new List[]{entry.getPaths(), Collections.singletonList(this.repoPath)}));
         }

         return true;
      }
   }

   private boolean selectPair(List nodes, boolean force) {
      GraphRowImpl first = (GraphRowImpl)nodes.get(0);
      GraphRowImpl second = (GraphRowImpl)nodes.get(1);
      // The same row given twice is treated as a single selection.
      if(first == second) {
         return this.selectSingle(first, force);
      } else {
         // The row with the lower index is the top entry. Example: with indexes 7 and 3, the row
         // at 3 is the top and the row at 7 is the bottom.
         CommitEntry topEntry = first.getIndex() < second.getIndex()?first.getEntry():second.getEntry();
         CommitEntry bottomEntry = first.getIndex() < second.getIndex()?second.getEntry():first.getEntry();
         if(bottomEntry != null && topEntry != null) {
            Commit bottomCommit = bottomEntry.getCommit();
            Commit topCommit = topEntry.getCommit();
            // Two distinct rows are expected to hold different commits.
            Assertions.check(!bottomCommit.equals(topCommit));
            // A pair has no single commit to detail, so the details pane is cleared.
            this.commitDetailRenderer.show(null, force);
            if(!RowKeys.keysOf(nodes).equals(this.selectedCommits) || force) {
               // Compares the bottom commit against the top commit with the range flag set, using
               // the paths of the top entry plus the repository path.
               this.commitFilesPanel.setSelection(new SelectedFiles(Collections.singletonList(bottomCommit), bottomCommit, topCommit, true), Lists.concat(new List[]{topEntry.getPaths(), Collections.singletonList(this.repoPath)}));
            }

            return true;
         } else {
            return false;
         }
      }
   }

   private void resetSelection(boolean force) {
      // Clears both the details pane and the files panel, passing force through to the details
      // pane.
      this.commitDetailRenderer.show(null, force);
      this.commitFilesPanel.clearSelection();
   }

   // Uses the full path if another open repository has the same directory name
   @NotNull
   private String getWindowTitle() {
      PathResolver resolver = PathResolver.getInstance();
      Set directories = this.repositoryContext.getItemTree().getKeys();
      File directory = this.logGraphModel.getGraphCache().getDirectory();
      String name = directory.getName();
      Iterator iterator = directories.iterator();

      while(true) {
         File other;
         // The inner loop skips entries whose directory is this view's own directory. Example:
         // with open repositories /a/proj and /b/proj, the view for /a/proj finds /b/proj with the
         // same name and returns the display path of /a/proj, while a unique name is returned as
         // is.
         do {
            if(!iterator.hasNext()) {
               if(name == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
               }

               return name;
            }

            other = ((ContentKey)iterator.next()).getDirectory();
         } while(other.equals(directory));

         if(Objects2.areEqual((Object)name, (Object)other.getName())) {
            String path = (String)Assertions.notNull((Object)resolver.getDisplayPath(directory.getAbsolutePath()));
            if(path == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return path;
         }
      }
   }

   final void updateMenu2() {
      // Needs both toolBar and commitDetails; it rebuilds the toolbar items from the menu bar
      // using the action registry.
      this.toolBarProvider.update();
      MenuBar menuBar = this.commitDetails.getMenuBar();
      new ToolBarSync(this.toolBar, menuBar.getItems(), true).fill(this.commitDetails.getActions().getRegistry());
   }

   final void registerLayoutActions() {
      // Called from initActions after the layout actions have been added.
      this.actions.addListener(new LayoutActionsListener(this));
   }

   @NotNull
   @Override
   public CommandRegistry getCommandRegistry() {
      CommandRegistry marker = this.refreshTaskSource;
      if(marker == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return marker;
      }
   }

   /** The repository node of the window, known by the URL of its root directory. */
   @Override
   public Object getNode() {
      // The node is a lambda, so the URL is computed from the current content key each time it is
      // read rather than once here.
      return (RepositoryNode)() -> this.getContentKey().getDirectory().toURI().toString();
   }

   @NotNull
   @Override
   public ContentKey getContentKey() {
      // The content key is the graph cache's repository; the method throws IllegalStateException
      // when it is null.
      ContentKey branch = this.logGraphModel.getGraphCache().getRepository();
      if(branch == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return branch;
      }
   }

}
