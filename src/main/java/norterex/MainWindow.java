package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.common.gui.TextSink;
import com.miratra.q.gui.GuiThread;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main (project) windows and the services NorteRexMain takes from them. Constructed on the
 * background queue; the widgets are made on the UI thread by create(). Every window lists the
 * opened repositories and shows the working tree status of the one selected, with the notices
 * below.
 */
public final class MainWindow {
	/** Opens paths and startup requests in the main window; the repository model's index. */
	public final class Projects implements RepositoryIndex {
		private final Map<File, GitRepository> repositories = new java.util.concurrent.ConcurrentHashMap<>();

		@Override
		public void add( @NotNull GitRepository repository ) {
			repositories.put( repository.getDirectory(), repository );
			openPaths.addIfAbsent( repository.getDirectory() );
		}

		@Override
		public void remove( @NotNull GitRepository repository ) {
			repositories.remove( repository.getDirectory() );
			openPaths.remove( repository.getDirectory() );
		}

		/** Shows the main window with the repository of the path opened; a URL is offered for cloning. */
		public void open( @Nullable String path ) {
			GuiThread.syncExec( () -> {
				create();
				final Window window = windows.get( 0 );
				final File root = path != null && !UrlUtils.isUrl( path ) && new File( path ).exists() ? rootOf( new File( path ) ) : null;
				if( root != null && ( RepositoryWindowActions.kindOf( root ) == VcsType.GIT || RepositoryWindowActions.kindOf( root ) == VcsType.HG ) ) {
					window.openRepository( root );
				}
				else if( root != null ) {
					// No repository of a supported kind: Repository > Open's messages and offers, without its dialog.
					final Window.Opening opening = window.new Opening();
					GuiThread.asyncExec( () -> new RepositoryOpener( opening, opening, window, window.menuFactory.createLabelProvider() ).openWindow( window, new StashActions.Context( window ), root ) );
				}
				ProgressDialogs.close();
				window.shell.open();
				if( path != null && UrlUtils.isUrl( path ) ) {
					GuiThread.asyncExec( () -> new RepositoryWindowActions.CloneDialog( window, path, settingsContext.getSettings().getDefaultRepositoryDirectory() ).open() );
				}
			} );
		}

		/** Opens the repository of the request's path (log or blame) in the main window; true: show the main window. */
		public boolean performCommand( @NotNull String path, @NotNull StartupRequest request, @Nullable Progress progress ) {
			if( progress != null ) {
				progress.setMessage( "Opening " + request.getTarget() + " for " + path + "..." );
			}
			if( request.getTarget() == StartupTarget.log ) {
				final File root = rootOf( new File( path ) );
				final String relative = root.toPath().relativize( new File( path ).getAbsoluteFile().toPath() ).toString().replace( File.separatorChar, '/' );
				LogWindowActions.open( root, RepoPath.of( relative ), anchorOf( root, request.getAnchorCommit() ) );
				return false;
			}
			open( path );
			if( request.getTarget() == StartupTarget.blame ) {
				StashActions.openBlame( path, request.getAnchorCommit(), windows.get( 0 ) );
			}
			return true;
		}

		/** The commit the anchor names (an id or a ref), or null. */
		@Nullable
		private Commit anchorOf( File root, @Nullable String anchor ) {
			if( anchor == null ) {
				return null;
			}
			try( org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir( root ).build() ) {
				final org.eclipse.jgit.lib.ObjectId id = repository.resolve( anchor );
				return id != null ? ObjectIds.parse( id.name() ) : null;
			} catch( IOException exc ) {
				LoggerFactory.get( "norterex.startup" ).warn( "anchor commit " + anchor + ": " + exc.getMessage() );
				return null;
			}
		}

		/** The repository root at or above the path; a directory in no repository itself. */
		private File rootOf( File path ) {
			for( File dir = path.getAbsoluteFile(); dir != null; dir = dir.getParentFile() ) {
				if( RepositoryWindowActions.kindOf( dir ) != null ) {
					return dir;
				}
			}
			return path.isDirectory() ? path : path.getAbsoluteFile().getParentFile();
		}

		/** Removes the repositories that went away and reads the shown status again. */
		public void refresh( boolean force, @Nullable NotifierFactory notifier ) {
			repositories.values().stream().filter( repository -> !repository.getDirectory().isDirectory() ).forEach( repositoryManager::removeRepository );
			GuiThread.asyncExec( () -> {
				for( Window window : windows ) {
					window.showRepositories();
				}
			} );
		}

		public void refresh() {
			refresh( false, null );
		}

		/** The repositories opened in the window, in their order. */
		@NotNull
		public java.util.List<File> getOpenPaths() {
			return new ArrayList<>( openPaths );
		}

		public void activate() {
			GuiThread.syncExec( () -> {
				for( Window window : windows ) {
					window.shell.setMinimized( false );
				}
				if( !windows.isEmpty() ) {
					windows.get( 0 ).shell.forceActive();
				}
			} );
		}
	}

	/** One project window: its menus, the opened repositories, the selected one's status and the notices. */
	final class Window implements RepositoryWindowActions.Host, AppWindow, WindowSelection, SelectionProvider, ProjectWindow, RepositoryView, RepositoryWindow.Controller, RepositoryWindow.CommandQueue, RepositoryHandler,
			CommitListModel, RefListModel, ViewConfig {
		private final MenuFactory menuFactory = new MenuFactory( settingsContext.getSettings() );
		/** The repository model the standard actions take: root and selection come from this window (WindowSelection.of). */
		private final Model model = new Model( this );
		private final Set<DialogHandle> dialogs = new java.util.HashSet<>();
		/** Local > Index Editor: its editors save the index, then the selected repository is refreshed. */
		private final DefaultIndexEditorFactory indexEditors = new DefaultIndexEditorFactory( model, new EditorConfig( WorkingTreeActions.BOUNDS ), new FileTree( FileTreeConfig.DEFAULT ),
				new DependencyTracker(), text -> WorkingTreeActions.refresh( getRoot() ), null, new IndexStore(), new TaskExecutor() {
				}, this, ( directory, listener, kind ) -> getShell().addListener( SWT.Dispose, e -> listener.run() ), model.getGitSettings(), new CancellationHandler() {
				} );
		/** The Output view: the commands the window runs, with their output. */
		final OutputPane output = new OutputPane( model );
		private final Shell shell = new Shell( display );
		private final List list;
		private final Table status;
		private final Composite noticePane;
		private org.eclipse.swt.widgets.ToolBar toolBar;
		private final Settings3.Section windowSettings = settingsContext.getSettings().new Section( "window" );
		/** The directory chosen last in the Add Repository dialog, and the clone options. */
		private final RepositoryPreferences options = new RepositoryPreferences( settingsContext.getSettings().generalSettings() );
		/** The repository RepositoryOpener showed last. */
		private RepositoryEntry shown;

		Window() {
			shell.setText( AppInfo.getName() );
			shell.setLayout( new GridLayout() );
			final SashForm views = new SashForm( shell, SWT.VERTICAL );
			views.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			final SashForm sash = new SashForm( views, SWT.HORIZONTAL );
			list = new List( sash, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER );
			list.addListener( SWT.Selection, e -> showStatus() );
			final SashForm statusAndChanges = new SashForm( sash, SWT.VERTICAL );
			status = new Table( statusAndChanges, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER );
			status.setHeaderVisible( true );
			WorkingTreeActions.addColumns( status );
			sash.setWeights( 1, 3 );
			LocalChangeActions.createChangesView( this, statusAndChanges, status, settingsContext );
			CommitMessageView.create( this, statusAndChanges );
			final org.eclipse.swt.widgets.Control outputView = output.createPane( "output", revealed -> {} ).create( views );
			views.setWeights( 3, 1 );
			registerViewActions( views, sash, statusAndChanges, outputView );
			noticePane = new Composite( shell, SWT.NONE );
			noticePane.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
			noticePane.setLayout( new GridLayout( 2, false ) );
			final Menu bar = new Menu( shell, SWT.BAR );
			menus.fill( this, bar );
			shell.setMenuBar( bar );
			fillToolBar();
			status.addListener( SWT.Selection, e -> updateActions() );
			final Runnable noticesChanged = () -> GuiThread.asyncExec( this::showNotices );
			noticeCenter.addListener( noticesChanged );
			shell.addListener( SWT.Close, e -> {
				windows.remove( this );
				if( windows.isEmpty() ) {
					GuiThread.shutdown();
				} else {
					com.miratra.common.gui.Dispatch.getInstance().setEdtContext( windows.get( 0 ) );
				}
			} );
			shell.setSize( 1000, 650 );
			showRepositories();
			showNotices();
		}

		@Override
		public Shell getShell() {
			return shell;
		}

		@Override
		public boolean isBusy() {
			return !dialogs.isEmpty();
		}

		@Override
		public boolean addListener( @NotNull DialogHandle listener ) {
			return !shell.isDisposed() && dialogs.add( listener );
		}

		@Override
		public void removeListener( @NotNull DialogHandle listener ) {
			dialogs.remove( listener );
		}

		@Override
		public void openRepository( @NotNull File directory ) {
			final File dir = directory.getAbsoluteFile();
			if( RepositoryWindowActions.kindOf( dir ) != VcsType.GIT ) {
				// A folder that went away is not listed again (F5 on a moved repository drops it meanwhile, on the background queue).
				if( dir.isDirectory() ) {
					openPaths.addIfAbsent( dir );
				}
			}
			else if( !openPaths.contains( dir ) ) {
				try {
					repositoryManager.addRepository( repositoryManager.loadRepository( dir ) );
				} catch( Exception exc ) {
					// A .git JGit can't read (e.g. a linked worktree whose admin folder was removed): Open's message for a folder it can't open.
					GuiThread.asyncExec( () -> MessageDialogs.showError( AddRepositoryTexts.getTitle(), "The specified directory does not appear to be a valid Git or Mercurial repository.", exc.getMessage(), false, shell ) );
					return;
				}
			}
			for( Window window : windows ) {
				window.showRepositories();
			}
			list.setSelection( openPaths.indexOf( dir ) );
			showStatus();
		}

		/** RepositoryOpener: the registered repository is shown in this window; one still to be made, once made (unlock). */
		@Override
		public RepositoryWindow show( RepositoryEntry entry, RepositoryView view, boolean select, boolean activate ) {
			shown = entry;
			if( RepositoryWindowActions.kindOf( entry.getDirectory() ) != null ) {
				openRepository( entry.getDirectory() );
			}
			return this;
		}

		@Override
		public RepositoryView getRepositoryView() {
			return this;
		}

		@Override
		public EdtContext getEdtContext() {
			return this;
		}

		@Override
		public Controller getController() {
			return this;
		}

		@Override
		public CommandQueue getCommandQueue() {
			return this;
		}

		@Override
		public void submit( WindowCommand<?> command, TaskName name ) {
			submit( command );
		}

		/** Runs the init of a new repository in the background; the dialog registers a Mercurial one as not open: hg init. */
		@Override
		@SuppressWarnings( "unchecked" )
		public void submit( WindowCommand<?> command ) {
			final RepositoryEntry entry = shown;
			new CommandRunner( this, LocalChangeActions.operations() ).submit( ( operations, progress, cancelCheck, context ) -> {
				if( entry.isOpen() ) {
					return ((WindowCommand<Object>)command).initialize( operations, OutputSink.NONE, CommandListener.DEFAULT, progress, cancelCheck );
				}
				SvnHgActions.init( entry.getDirectory(), SvnHgActions.hgExecutable( settingsContext.getSettings() ) );
				unlock( entry.getDirectory() );
				return null;
			} );
		}

		/** The new repository is made: it is shown. */
		@Override
		public void unlock( File directory ) {
			// A Git repository made here (registered open for git init) is a favorite now, so the background fetch takes it.
			final RepositoryRegistry registry = settingsContext.getRepositoryRegistry();
			final RepositoryEntry made = registry.getEntry( directory );
			if( made != null && made.isOpen() ) {
				registry.unregister( made );
				registry.register( directory, false, null );
			}
			GuiThread.asyncExec( () -> openRepository( directory ) );
		}

		/** The window has no commit or ref list and no display options of their own. */
		@Override
		public CommitListModel getCommitStore() {
			return this;
		}

		@Override
		public RefListModel getRefStore() {
			return this;
		}

		@Override
		public ViewConfig getConfig() {
			return this;
		}

		@Override
		public com.miratra.common.gui.View getDetailView() {
			return () -> status;
		}

		@Override
		public RepositoryPreferences getOptions() {
			return options;
		}

		/** The file table's filter of changes. */
		@Override
		public StatusFilter getStatusFilter() {
			return (StatusFilter)FilterPreferences.getChangeFilter();
		}

		@Override
		public com.miratra.common.gui.View getView() {
			return () -> shell;
		}

		@Override
		public com.miratra.common.gui.UiContext getIcon() {
			return WorkingTreeActions.BOUNDS;
		}

		@Override
		public RepositoryWindow getWindow() {
			return this;
		}

		@Override
		@Nullable
		public File getSelectedRepository() {
			final int index = list.getSelectionIndex();
			return index >= 0 && index < openPaths.size() ? openPaths.get( index ) : null;
		}

		@Override
		@NotNull
		public File getRoot() {
			return getSelectedRepository();
		}

		/** The paths of the selected rows of the status table. */
		@Override
		@NotNull
		public java.util.List<String> getSelectedPaths() {
			final java.util.List<String> paths = new ArrayList<>();
			for( TableItem item : status.getSelection() ) {
				paths.add( WorkingTreeActions.pathOf( item ) );
			}
			return paths;
		}

		@Override
		@NotNull
		public java.util.List<String> getSelectedChanges() {
			return WorkingTreeActions.selectedChanges( status );
		}

		@Override
		@NotNull
		public java.util.List<Commit> getSelectedCommits() {
			return java.util.Collections.emptyList();
		}

		/**
		 * The Window menu's views and perspectives, Clear Output and Show Toolbar. A view is shown
		 * and focused; Maximize and Hide act on the view that has the focus; the Main perspective
		 * shows all views, the Review perspective only the files and their changes.
		 */
		private void registerViewActions( SashForm views, SashForm sash, SashForm statusAndChanges, org.eclipse.swt.widgets.Control outputView ) {
			final ActionRegistry actions = menuFactory.getActions();
			final org.eclipse.swt.widgets.Control changesView = statusAndChanges.getChildren().length > 1 ? statusAndChanges.getChildren()[1] : status;
			final org.eclipse.swt.widgets.Control messageView = statusAndChanges.getChildren().length > 2 ? statusAndChanges.getChildren()[2] : status;
			final org.eclipse.swt.widgets.Control[] all = { list, status, changesView, outputView, messageView };
			final ActionId[] ids = { ActionIds.SHOW_REPOSITORIES_VIEW, ActionIds.SHOW_FILES_VIEW, ActionIds.SHOW_CHANGES_VIEW, ActionIds.SHOW_OUTPUT_VIEW };
			for( int i = 0; i < ids.length; i++ ) {
				final org.eclipse.swt.widgets.Control view = all[i];
				actions.register( ActionBase.of( "Show View", () -> {
					view.setVisible( true );
					view.getParent().layout();
					view.setFocus();
				} ), ids[i] );
			}
			actions.register( ActionBase.of( "Maximize View", () -> toggleMaximized( focusedView( all ), shell ) ), ActionIds.MAXIMIZE_VIEW );
			actions.register( ActionBase.of( "Hide View", () -> hide( focusedView( all ) ) ), ActionIds.HIDE_VIEW );
			actions.register( ActionBase.of( "Main Perspective", () -> {
				for( SashForm form : new SashForm[] { views, sash, statusAndChanges } ) {
					form.setMaximizedControl( null );
				}
				for( org.eclipse.swt.widgets.Control view : all ) {
					view.setVisible( true );
					view.getParent().layout();
				}
			} ), ActionIds.MAIN_PERSPECTIVE );
			actions.register( ActionBase.of( "Review Perspective", () -> {
				views.setMaximizedControl( sash );
				sash.setMaximizedControl( statusAndChanges );
			} ), ActionIds.REVIEW_PERSPECTIVE );
			actions.register( ActionBase.of( "Clear Output", output::clearOutput ), ActionIds.CLEAR_OUTPUT );
			actions.register( ActionBase.of( "Commit Message", () -> CommitMessageView.focus( this ) ), ActionIds.SHOW_COMMIT_MESSAGE_VIEW );
			toolBar = new org.eclipse.swt.widgets.ToolBar( shell, SWT.FLAT | SWT.RIGHT );
			toolBar.moveAbove( null );
			toolBar.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
			final ActionBase showToolbar = new ActionBase( "Show Toolbar" ) {
				@Override
				protected void perform() {
					setChecked( !isChecked() );
					showToolBar( isChecked() );
				}
			};
			showToolbar.setCheckable( true );
			showToolbar.setChecked( windowSettings.getBoolean( "showToolbar", true ) );
			actions.register( showToolbar, ActionIds.SHOW_TOOLBAR );
			showToolBar( showToolbar.isChecked() );
		}

		/** Shows or hides the toolbar and remembers it. */
		private void showToolBar( boolean show ) {
			((GridData)toolBar.getLayoutData()).exclude = !show;
			toolBar.setVisible( show );
			windowSettings.setBoolean( "showToolbar", show );
			shell.layout();
		}

		/** The toolbar's items are made again for the actions registered now. */
		private void fillToolBar() {
			for( org.eclipse.swt.widgets.ToolItem item : toolBar.getItems() ) {
				item.dispose();
			}
			menuFactory.createMainToolbar().fill( toolBar, menuFactory.getActions() );
			shell.layout();
		}

		/** The toolbar's items read the enabled state of their actions again, for the selection now. */
		private void updateActions() {
			for( ActionId id : menuFactory.getActions() ) {
				final ActionBase action = menuFactory.getActions().get( id );
				if( action != null ) {
					action.updateEnabled();
				}
			}
		}

		/** The view that holds the focus, or the files view. */
		private org.eclipse.swt.widgets.Control focusedView( org.eclipse.swt.widgets.Control[] views ) {
			final org.eclipse.swt.widgets.Control view = viewOf( display.getFocusControl(), java.util.Arrays.asList( views ) );
			return view != null ? view : status;
		}

		/** What RepositoryOpener takes from the program: git, whether hg is there, the registry and the directory chosen last. */
		private final class Opening implements ApplicationContext, ApplicationContext.Workspace, AppPreferences {
			@Override
			public GitContextFactory getGitContextFactory() {
				return ( shared, context ) -> LocalChangeActions.context( new File( System.getProperty( "user.home" ) ) );
			}

			@Override
			public TreeStateProvider getTreeStateProvider() {
				return context -> () -> () -> SvnHgActions.isHgAvailable( SvnHgActions.hgExecutable( settingsContext.getSettings() ) );
			}

			@Override
			public RepositoryRegistry getParentFrame() {
				return settingsContext.getRepositoryRegistry();
			}

			@Override
			public Workspace getWorkspace() {
				return this;
			}

			@Override
			public RepositoryRegistry getRepositoryRegistry() {
				return settingsContext.getRepositoryRegistry();
			}

			@Override
			public AppPreferences getPreferences() {
				return this;
			}

			@Override
			public void showError( String message, EdtContext context ) {
				MessageDialogs.showError( AddRepositoryTexts.getTitle(), message, null, false, context );
			}

			@Override
			public InitPreferences getInitPreferences() {
				return () -> null;
			}

			@Override
			public java.util.List<File> getRecentDirectories() {
				final File last = options.getLastRepositoryPath();
				return last != null ? java.util.List.of( last ) : java.util.List.of();
			}

			@Override
			public void addRecentDirectory( File directory ) {
				options.setLastRepositoryPath( directory );
			}

			@Override
			public File getDefaultDirectory() {
				return settingsContext.getSettings().getDefaultRepositoryDirectory();
			}
		}

		/** The standard actions of a repository window, on the repository selected in this window. */
		private final class StandardActions extends AbstractActionSet {
			StandardActions( @NotNull ActionRegistry actions ) {
				super( actions );
				final Window window = Window.this;
				final CommitListProvider logs = new StashActions.FileLog();
				// Its services belong to no one repository.
				final RepositoryContext context = new LogWindowContext( new File( System.getProperty( "user.home" ) ), RepoPath.ROOT ) {
					@Override
					public WindowProvider getWindowProvider() {
						return () -> window;
					}

					@Override
					public TagActions getTagActions() {
						return new TagActions( model, window );
					}
				};
				addStandardActions( model, window, window::showStatus, window, logs, new LogActions( window, logs, window ), context, new ShowLogAction( model, window, logs ),
						new RepositoryChecker( window::getSelectedRepository, window ), new LiveCheckingScheduler( window::getSelectedRepository, () -> {
							// A Mercurial (or SVN) repository has no Git repository to scan: its rows are read again, as openRepository does.
							// A Git one whose folder went away is scanned, which drops it.
							if( !projects.repositories.containsKey( getSelectedRepository() ) ) {
								showStatus();
							} else {
								repositoryManager.scanRepository( projects.repositories.get( getSelectedRepository() ) );
							}
						} ) );
			}
		}

		@Override
		public void openNewWindow() {
			final Window window = new Window();
			windows.add( window );
			window.shell.open();
		}

		/** Shows the opened repositories, keeping the selection. */
		void showRepositories() {
			if( shell.isDisposed() ) {
				return;
			}
			final File selected = getSelectedRepository();
			list.removeAll();
			for( File dir : openPaths ) {
				list.add( dir.getName() + "  (" + dir.getParent() + ")" );
			}
			if( selected != null && openPaths.contains( selected ) ) {
				list.setSelection( openPaths.indexOf( selected ) );
			} else if( !openPaths.isEmpty() ) {
				list.setSelection( 0 );
			}
			showStatus();
		}

		/** Reads the selected repository's working tree status on the background queue. */
		void showStatus() {
			final File dir = getSelectedRepository();
			shell.setText( dir != null ? dir.getName() + " - " + AppInfo.getName() : AppInfo.getName() );
			updateActions();
			if( dir == null ) {
				status.removeAll();
				return;
			}
			final WorkingTreeActions.Filter filter = WorkingTreeActions.filterOf( shell );
			runnableQueue.schedule( () -> {
				final Map<String, DetailedItemInfo> rows = new TreeMap<>();
				String problem = null;
				if( RepositoryWindowActions.kindOf( dir ) != VcsType.GIT ) {
					problem = "no Git working tree";
				} else {
					try {
						rows.putAll( WorkingTreeActions.readStatus( dir, filter ) );
					} catch( Exception exc ) {
						problem = "error: " + exc.getMessage();
					}
				}
				final String shownProblem = problem;
				GuiThread.asyncExec( () -> {
					if( status.isDisposed() || !dir.equals( getSelectedRepository() ) ) {
						return;
					}
					WorkingTreeActions.showRows( status, rows.values() );
					if( shownProblem != null ) {
						new TableItem( status, SWT.NONE ).setText( new String[] { dir.getPath(), shownProblem } );
					}
					LocalChangeActions.statusShown( this, dir );
				} );
			} );
		}

		/** One row per notice: its title and text with the links it offers, and a Dismiss button. */
		void showNotices() {
			if( noticePane.isDisposed() ) {
				return;
			}
			for( org.eclipse.swt.widgets.Control child : noticePane.getChildren() ) {
				child.dispose();
			}
			for( ProblemHandle notice : noticeCenter.getNotices() ) {
				final TextSink sink = new TextSink();
				sink.appendBold( notice.getTitle() + "\n" );
				notice.buildText( sink );
				final StyledText text = new StyledText( noticePane, SWT.WRAP | SWT.READ_ONLY );
				text.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
				sink.applyTo( text );
				text.addListener( SWT.MouseUp, e -> {
					final int offset = text.getOffsetAtPoint( new Point( e.x, e.y ) );
					final String link = offset >= 0 ? sink.getLinkAt( offset ) : null;
					if( link != null ) {
						notice.onLinkClicked( link );
					}
				} );
				final Button dismiss = new Button( noticePane, SWT.PUSH );
				dismiss.setText( "Dismiss" );
				dismiss.setLayoutData( new GridData( SWT.RIGHT, SWT.TOP, false, false ) );
				dismiss.addListener( SWT.Selection, e -> notice.dismiss( noticeCenter ) );
			}
			((GridData)noticePane.getLayoutData()).exclude = noticePane.getChildren().length == 0;
			shell.layout( true, true );
		}
	}

	/**
	 * The selected repository of a window as the standard actions see it: loaded while one is
	 * selected, read-only while the window is busy, with the window's stash, compare, output and
	 * refresh settings. The model's own data, settings and content filters are the model itself.
	 * As the window's AppContext its settings groups are those of settings.xml; the program keeps
	 * no application-wide Log, SSH client, editor or task store settings, so those are null.
	 */
	private final class Model implements RepositoryModel, WindowSelection, RepositoryData, ModelSettings, ContentFilter, FetchStatus, AppContext {
		private final Window window;
		private final StashOptions stashOptions = new StashOptions();
		private final CompareOptions compareOptions = settingsContext.getSettings().generalSettings().compareOptions();
		private final OpenFilesSettings openFilesSettings = OpenFilesSettings.createInstance();
		private final Settings3.Section commands = settingsContext.getSettings().generalSettings(); // the Commands page keeps its options here

		Model( Window window ) {
			this.window = window;
		}

		@Override
		@NotNull
		public File getRoot() {
			return window.getRoot();
		}

		@Override
		@NotNull
		public java.util.List<String> getSelectedPaths() {
			return window.getSelectedPaths();
		}

		@Override
		@NotNull
		public java.util.List<Commit> getSelectedCommits() {
			return window.getSelectedCommits();
		}

		@Override
		public RepositoryData getRepository() {
			return this;
		}

		@Override
		public StashOptions getSession() {
			return stashOptions;
		}

		@Override
		public CompareOptions getCompareOptions() {
			return compareOptions;
		}

		@Override
		public ModelSettings getSettings() {
			return this;
		}

		@Override
		public OpenFilesSettings getFileSystem() {
			return openFilesSettings;
		}

		@Override
		public FetchStatus getStatus() {
			return this;
		}

		@Override
		public boolean isLoaded() {
			return window.getSelectedRepository() != null;
		}

		@Override
		public boolean isReadOnly() {
			return window.isBusy();
		}

		@Override
		public boolean isDirty() {
			return window.status.getItemCount() > 0;
		}

		@Override
		public ContentFilter getHeadFilter() {
			return this;
		}

		@Override
		public ContentFilter getWorkFilter() {
			return this;
		}

		@Override
		public boolean isLogEnabled() {
			return commands.getBoolean( "showExecutedCommand", false );
		}

		@Override
		public boolean isShowFilePrefix() {
			return commands.getBoolean( "showWorkingDirectory", false );
		}

		@Override
		public boolean isEnabled() {
			return isLoaded();
		}

		@Override
		public ScanMode getMode() {
			return ScanMode.FULL;
		}

		@Override
		public boolean isOnline() {
			return true;
		}

		@Override
		public boolean isLocked() {
			return window.isBusy();
		}

		@Override
		public boolean isIdle() {
			return !window.isBusy();
		}

		@Override
		public RepositoryModel getRepositoryModel() {
			return this;
		}

		@Override
		public GraphSettings getLogModel() {
			return null;
		}

		@Override
		public BranchSettings getBranchModel() {
			return settingsContext.getSettings();
		}

		@Override
		public ProjectSettings getProjectModel() {
			return settingsContext.getSettings();
		}

		@Override
		public com.miratra.dvcs.transport.ssh.SshClientSettings getSshClient() {
			return null;
		}

		@Override
		public GitSettings2 getGitSettings() {
			return settingsContext.getSettings().getGitSettings();
		}

		@Override
		public ExecutableSettings getEditor() {
			return null;
		}

		@Override
		public RecentList getRecentList() {
			return settingsContext.getSettings();
		}

		@Override
		public SelectionSettings getSelection() {
			return settingsContext.getSettings();
		}

		@Override
		public WindowSettings getWindow() {
			return settingsContext.getSettings();
		}

		@Override
		public TaskRunnerHandle getStore() {
			return null;
		}

		@Override
		public ConfigStore getPreferences() {
			return settingsContext.getSettings().generalSettings();
		}

		@Override
		public CacheSettings getCache() {
			return settingsContext.getSettings();
		}

		@Override
		public FilterSettings getFilter() {
			return settingsContext.getSettings();
		}
	}

	/** The update check's state: download directory and the update dialog. */
	public final class Updates {
		private UpdateDialog dialog;

		@NotNull
		public File getDownloadDirectory() {
			return new File( locations.getSettingsRoot(), "updates" );
		}

		public void setDialog( @NotNull UpdateDialog dialog ) {
			this.dialog = dialog;
		}

		@Nullable
		public UpdateDialog getDialog() {
			return dialog;
		}
	}

	/** The one of the views that holds the control, or null. */
	@Nullable
	static org.eclipse.swt.widgets.Control viewOf( @Nullable org.eclipse.swt.widgets.Control control, @NotNull java.util.List<org.eclipse.swt.widgets.Control> views ) {
		for( org.eclipse.swt.widgets.Control c = control; c != null; c = c.getParent() ) {
			if( views.contains( c ) ) {
				return c;
			}
		}
		return null;
	}

	/** Window > Maximize View: the view fills each sash form up to top, or shares them again. */
	static void toggleMaximized( @NotNull org.eclipse.swt.widgets.Control view, @NotNull org.eclipse.swt.widgets.Control top ) {
		for( org.eclipse.swt.widgets.Control c = view; c != null && c != top; c = c.getParent() ) {
			if( c.getParent() instanceof SashForm parent ) {
				parent.setMaximizedControl( parent.getMaximizedControl() == c ? null : c );
			}
		}
	}

	/** Window > Hide View. */
	static void hide( @NotNull org.eclipse.swt.widgets.Control view ) {
		view.setVisible( false );
		view.getParent().layout();
	}

	/** The main window's menus, built from MenuFactory, with the actions the window offers. */
	public final class Menus {
		@NotNull
		public String getMenuId() {
			return "main";
		}

		void fill( @NotNull Window window, @NotNull Menu bar ) {
			final ActionRegistry actions = window.menuFactory.getActions();
			// First: the registrations below replace the standard actions they offer more fully (pull, push, merge, tag, commit).
			window.new StandardActions( actions );
			final Window.Opening opening = window.new Opening();
			final RepositoryOpener opener = new RepositoryOpener( opening, opening, window, window.menuFactory.createLabelProvider() );
			actions.register( ActionBase.of( "Open Repository", () -> opener.openWindow( window, new StashActions.Context( window ) ) ), ActionIds.OPEN_REPOSITORY );
			actions.register( ActionBase.of( "Add Repository", () -> opener.open( window ) ), ActionIds.ADD_REPOSITORY );
			RepositoryWindowActions.register( actions, window, settingsContext.getSettings() );
			PullRequestActions.register( actions, window, settingsContext );
			RepositoryExtraActions.register( actions, window, settingsContext.getSettings() );
			LogWindowActions.register( window );
			WorkingTreeActions.register( actions, window, settingsContext.getSettings(), window.indexEditors );
			StashActions.register( actions, window, settingsContext.getSettings().getDeepGitSettings() );
			final ToolsMenuContributor tools = PreferencesActions.register( actions, window, window.menuFactory, settingsContext, locations );
			RemoteActions.register( actions, window, settingsContext.getSettings().generalSettings(), settingsContext.getRepositoryRegistry() );
			SvnHgActions.register( actions, window, noticeCenter, settingsContext.getSettings() );
			LocalChangeActions.register( actions, window );
			RewriteActions.register( actions, window );
			BranchActions.register( actions, window );
			DiagnosticActions.register( actions, window, locations, triggerService );
			actions.register( new OpenInExplorerAction( window.model, window, window ), ActionIds.SHOW_IN_FILE_MANAGER );
			actions.register( new OpenFileAction( window.model, window, OpenFilesSettings.createInstance(), window ), ActionIds.OPEN_FILES );
			actions.register( new ShowInTerminalAction( window.model, window ), RepositoryExtraActions.SHOW_IN_TERMINAL );
			// As the licence actions of AbstractActionSet, Register exists only when the product mode is not limited.
			if( !ProductMode.isLimited() ) {
				actions.register( new RegisterAction( licenseRequest, window ), ActionIds.REGISTER );
			}
			actions.register( new ActionBase( "Exit" ) {
				@Override
				protected void perform() {
					GuiThread.shutdown();
				}
			}, ActionIds.EXIT );
			tools.buildMenu( bar, PreferencesActions.openWindows( display ) );
		}
	}

	private final AppLocations locations;
	private final LicenseRequest licenseRequest;
	private final SettingsContext settingsContext;
	private final LicenseResult licenseResult;
	private final NoticeCenter noticeCenter;
	private final GitSettings runnableQueue;
	private final TriggerService triggerService;
	private final Display display;
	private final Projects projects = new Projects();
	private final Updates updates = new Updates();
	private final Menus menus = new Menus();
	private final RepositoryEnvironment environment;
	private final SvnTarget svnTarget = new SvnTarget();
	private final HttpCredentialsServiceImpl credentialsService;
	private final CopyOnWriteArrayList<File> openPaths = new CopyOnWriteArrayList<>();
	private final java.util.List<Window> windows = new CopyOnWriteArrayList<>();
	private Boolean updaterLogged;
	private RepositoryModelManager repositoryManager;

	public MainWindow( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull LicenseRequest licenseRequest, @NotNull LicenseResult licenseResult, @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter, int serverPort, @NotNull GitSettings runnableQueue, @NotNull TriggerService triggerService, @NotNull Display display ) {
		this.locations = locations;
		this.licenseRequest = licenseRequest;
		this.settingsContext = settingsContext;
		this.noticeCenter = noticeCenter;
		this.runnableQueue = runnableQueue;
		this.triggerService = triggerService;
		this.environment = new RepositoryEnvironment( settingsContext.getSettings().getGitSettings(), triggerService, GuiThread.getInstance().getNotifierFactory() );
		this.licenseResult = licenseResult;
		this.display = display;
		// Preferences > General: "Reopen last used repositories on startup"
		for( File dir : PreferencesContext.createHostInfo( settingsContext ).getGeneralSettings().getReopenLastUsedRepositories() ? settingsContext.getRepositoryGroups() : java.util.List.<File>of() ) {
			if( dir.isDirectory() ) {
				openPaths.add( dir.getAbsoluteFile() );
			}
		}
		AppRuntime.init( runnableQueue );
		AppServices.init( settingsContext );
		BugReporting.init( locations.getSettingsRoot(), settingsContext.getSettings().new Section( "bugReport" ) );
		credentialsService = new HttpCredentialsServiceImpl( settingsContext.getCredentials() );
		if( CommandServer.getInstance() != null ) {
			CommandServer.getInstance().addHandler( credentialsService );
			AskPassSession.install( credentialsService, settingsContext.getCredentials(), AuthJobs.getCredentialStore( settingsContext, locations ), locations );
		}
	}

	/** Makes the first window's widgets (hidden) and makes it the context of dialogs; a second call does nothing. */
	void create() {
		if( !windows.isEmpty() ) {
			return;
		}
		final Window window = new Window();
		windows.add( window );
		com.miratra.common.gui.Dispatch.getInstance().setEdtContext( window );
		repositoryManager = BackgroundServices.manager( window, window.output, settingsContext, noticeCenter, locations, runnableQueue, projects, triggerService );
		openPaths.stream().filter( dir -> RepositoryWindowActions.kindOf( dir ) == VcsType.GIT ).forEach( dir -> {
			try {
				repositoryManager.addRepository( repositoryManager.loadRepository( dir ) );
			} catch( Exception exc ) {
				LoggerFactory.get( "norterex.startup" ).warn( "repository " + dir + ": " + exc.getMessage() );
			}
		} );
	}

	/** Answers the askpass helper's requests for HTTP credentials (command "get-http-credentials"). */
	@NotNull
	public HttpCredentialsServiceImpl getCredentialsService() {
		return credentialsService;
	}

	@NotNull
	public SettingsContext getSettingsContext() {
		return settingsContext;
	}

	@NotNull
	public Projects getProjectOpener() {
		return projects;
	}

	@NotNull
	public Projects getProjects() {
		return projects;
	}

	@NotNull
	public Projects getWindows() {
		return projects;
	}

	@NotNull
	public LicenseResult getLicenseResult() {
		return licenseResult;
	}

	/** The context of command-server requests: this window and its environment. */
	@NotNull
	public MainWindow getCommandContext() {
		return this;
	}

	@NotNull
	public RepositoryEnvironment getEnvironment() {
		return environment;
	}

	@NotNull
	public Projects getRepositoryManager() {
		return projects;
	}

	@NotNull
	public Projects getStatus() {
		return projects;
	}

	@NotNull
	public Projects getTrayModel() {
		return projects;
	}

	@NotNull
	public Projects getRefresher() {
		return projects;
	}

	@NotNull
	public SvnTarget getSvnTarget() {
		return svnTarget;
	}

	/** Remembers the open repositories and saves the settings (at exit). */
	@NotNull
	public Runnable getShutdownHandler() {
		return () -> {
			settingsContext.setRepositoryGroups( projects.getOpenPaths() );
			settingsContext.saveAll();
		};
	}

	@NotNull
	public Updates getUpdateContext() {
		return updates;
	}

	@NotNull
	public Updates getUpdaterContext() {
		return updates;
	}

	@NotNull
	public Updates getUpdateSettings() {
		return updates;
	}

	@NotNull
	public Menus getMenuContext() {
		return menus;
	}

	/** Where the update check asks, with the licence kind and version (setting updateUrl). */
	@NotNull
	public static String getUpdateUrl( @NotNull LicenseInfo licenseInfo, @NotNull Settings3 settings ) {
		return Settings2.getString( "updateUrl", "https://www.vendor.example/norterex/update" ) + "?version=" + java.net.URLEncoder.encode( AppInfo2.getInstance().getVersionString(), java.nio.charset.StandardCharsets.UTF_8 ) + "&commercial=" + licenseInfo.isCommercial();
	}

	/** Identifies this installation and its command server to the update check. */
	@NotNull
	public static String getUpdateSource( @NotNull AppLocations locations, int serverPort, @Nullable Object parent ) {
		return locations.getSettingsRoot().getName() + (serverPort >= 0 ? ":" + serverPort : "");
	}

	public void setUpdaterLogged( Boolean updaterLogged ) {
		this.updaterLogged = updaterLogged;
	}

	/** Whether the updater's log was taken over at this start (null: there was none). */
	public Boolean getUpdaterLogged() {
		return updaterLogged;
	}
}
