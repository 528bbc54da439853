package norterex;

import com.miratra.q.gui.MenuHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The menus and actions of a Log window. initialize builds the menu bar and the action set;
 * activate puts the menu bar on the window's shell, dispose removes it again.
 */
final class CommitDetails {
	/** The context menu of the files table. */
	private static final ActionId[] FILE_ITEMS = {LogActionIds.SHOW_CHANGES, LogActionIds.SAVE_AS, LogActionIds.LOG, LogActionIds.BLAME, LogActionIds.COPY_RELATIVE_PATH, LogActionIds.UNCHANGED_FILES};
	final Selection selection;
	final LogView view;
	final ViewSettings viewSettings;
	final TableController viewModel;
	final CommitsPanel commitsPanel;
	final CommitFilesPanel filesPanel;
	final RepositoryContext repositoryContext;
	final RefreshTaskSource refreshTaskSource;
	final ActionContext context;
	final LogViewHost host;
	final LogGraphModel graphModel;
	final StatusListener statusListener;
	final GraphPanel graphPanel;
	final RefFilter refFilter;
	final OutputPane outputPane;
	final CommitLayoutPanel layoutPanel;
	final ToolBarProvider toolBarProvider;
	final RefLists refLists;
	final ActionCallback actions;
	final LogContextMenuBuilder contextMenuBuilder;
	final ListenerGroup handlers;
	final CommitActions commitActions;
	final LayoutMenu layoutMenu;
	final GitContext lock;
	final Object settings;
	final ActionDelegate actionDelegate;
	private MainMenuBuilder menus;
	private LogActionSet actionSet;
	private LayoutMenu2 layoutMenu2;
	/** Fills the Tools menu's placeholder when it shows. */
	MenuTree tools;
	private Menu menuBar;
	private ViewSettings changesView;

	CommitDetails(Selection selection, LogView view, ViewSettings viewSettings, TableController viewModel, CommitsPanel commitsPanel, CommitFilesPanel filesPanel, RepositoryContext repositoryContext, RefreshTaskSource refreshTaskSource, ActionContext context, LogViewHost host,
			LogGraphModel graphModel, StatusListener statusListener, GraphPanel graphPanel, RefFilter refFilter, OutputPane outputPane, CommitLayoutPanel layoutPanel, ToolBarProvider toolBarProvider, RefLists refLists, ActionCallback actions, LogContextMenuBuilder contextMenuBuilder,
			ListenerGroup handlers, CommitActions commitActions, LayoutMenu layoutMenu, GitContext lock, Object settings, ActionDelegate actionDelegate) {
		this.selection = selection;
		this.view = view;
		this.viewSettings = viewSettings;
		this.viewModel = viewModel;
		this.commitsPanel = commitsPanel;
		this.filesPanel = filesPanel;
		this.repositoryContext = repositoryContext;
		this.refreshTaskSource = refreshTaskSource;
		this.context = context;
		this.host = host;
		this.graphModel = graphModel;
		this.statusListener = statusListener;
		this.graphPanel = graphPanel;
		this.refFilter = refFilter;
		this.outputPane = outputPane;
		this.layoutPanel = layoutPanel;
		this.toolBarProvider = toolBarProvider;
		this.refLists = refLists;
		this.actions = actions;
		this.contextMenuBuilder = contextMenuBuilder;
		this.handlers = handlers;
		this.commitActions = commitActions;
		this.layoutMenu = layoutMenu;
		this.lock = lock;
		this.settings = settings;
		this.actionDelegate = actionDelegate;
	}

	void initialize() {
		menus = new MainMenuBuilder();
		actionSet = new LogActionSet(menus.getCommands(), view, commitsPanel, filesPanel);
		layoutMenu2 = new LayoutMenu2(layoutMenu, new MenuDefinition("Layout"));
	}

	LogActionSet getActions() {
		return actionSet;
	}

	MenuBar getMenuBar() {
		return menus.getMenuBar();
	}

	LayoutMenu2 getLayoutMenu() {
		return layoutMenu2;
	}

	/** Adds the actions of the selected commits to a menu builder it is given. */
	ObjectConsumer createMenuContributor(Selection selection, LogView view) {
		return menu -> {
			for (ActionId id : new ActionId[] {LogActionIds.SHOW_CHANGES, LogActionIds.CHECK_OUT, LogActionIds.MERGE, LogActionIds.COPY_ID}) {
				ActionBase action = actionSet.get(id);
				if (action != null) {
					((com.miratra.common.gui.MenuBuilder)menu).add(action);
				}
			}
		};
	}

	/** Syncs the tool bar whenever the actions' selection changes. */
	Listener createMenuProvider(LayoutMenu2 layoutMenu) {
		return new ActionsListener(view);
	}

	/** Reloads the files panel whenever the log's rows are refreshed. */
	void registerFilesPanel(CommitFilesPanel panel) {
		viewModel.addListener(panel::reload);
	}

	void registerChangesView(ViewSettings changesView) {
		this.changesView = changesView;
	}

	void registerOutputPane(OutputPane pane) {
		pane.attachToolBar(menus.createToolBar(), actionSet.getRegistry());
	}

	/** The context menu of the files table, with the file actions that exist. */
	MenuHandler getContextMenu() {
		return new MenuHandler() {
			public void fillMenu(Menu menu, Point location) {
				for (ActionId id : FILE_ITEMS) {
					ActionBase action = actionSet.get(id);
					if (action != null) {
						MenuHelper.add(action, menu);
					}
				}
			}

			public void menuHidden(Menu menu) {
				for (MenuItem item : menu.getItems()) {
					item.dispose();
				}
			}
		};
	}

	/** Puts the menu bar on the window's shell. */
	void activate() {
		Shell shell = view.getShell();
		menuBar = new Menu(shell, SWT.BAR);
		menus.getMenuBar().fill(menuBar, actionSet.getRegistry(), tools);
		shell.setMenuBar(menuBar);
	}

	/** Rebuilds the menu bar, so that changed accelerators show. */
	void updateAccelerators() {
		if (menuBar != null && !menuBar.isDisposed()) {
			menuBar.dispose();
			activate();
		}
	}

	void dispose() {
		if (menuBar != null && !menuBar.isDisposed()) {
			menuBar.dispose();
		}
	}
}
