package norterex;

import java.io.File;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main (project) window and the services NorteRexMain takes from it. Constructed on the
 * background queue; its widgets are made on the UI thread by create().
 */
public final class MainWindow {
	/** Opens paths and startup requests in the main window. */
	public final class Projects {
		private final java.util.List<File> openPaths = new java.util.concurrent.CopyOnWriteArrayList<>();

		public void open( @Nullable String path ) {
			GuiThread.syncExec( () -> {
				create();
				if( path != null && (UrlUtils.isUrl( path ) || new File( path ).exists()) && list.indexOf( path ) < 0 ) {
					list.add( path );
					if( new File( path ).isDirectory() ) {
						openPaths.add( new File( path ) );
					}
				}
				ProgressDialogs.close();
				shell.open();
			} );
		}

		/** Opens the request's path in the main window; true: show the main window. */
		public boolean performCommand( @NotNull String path, @NotNull StartupRequest request, @Nullable Progress progress ) {
			if( progress != null ) {
				progress.setMessage( "Opening " + request.getTarget() + " for " + path + "..." );
			}
			open( path );
			return true;
		}

		/** Drops the paths that no longer exist from the window. */
		public void refresh( boolean force, @Nullable NotifierFactory notifier ) {
			GuiThread.asyncExec( () -> {
				if( list == null || list.isDisposed() ) {
					return;
				}
				for( String path : list.getItems() ) {
					if( !UrlUtils.isUrl( path ) && !new File( path ).exists() ) {
						list.remove( path );
						openPaths.remove( new File( path ) );
					}
				}
			} );
		}

		public void refresh() {
			refresh( false, null );
		}

		/** The repositories opened in the window, in their order. */
		@NotNull
		public java.util.List<File> getOpenPaths() {
			return new java.util.ArrayList<>( openPaths );
		}

		public void activate() {
			GuiThread.syncExec( () -> {
				if( shell != null && !shell.isDisposed() ) {
					shell.setMinimized( false );
					shell.forceActive();
				}
			} );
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

	/** The main window's menus, built from MenuFactory. */
	public final class Menus {
		@NotNull
		public String getMenuId() {
			return "main";
		}

		void fill( @NotNull Menu bar ) {
			menuFactory.getActions().register( new ActionBase( "Exit" ) {
				@Override
				protected void perform() {
					GuiThread.shutdown();
				}
			}, ActionIds.EXIT );
			menuFactory.getMenuBar().fill( bar, menuFactory.getActions() );
		}
	}

	private final AppLocations locations;
	private final SettingsContext settingsContext;
	private final LicenseResult licenseResult;
	private final Display display;
	private final Projects projects = new Projects();
	private final Updates updates = new Updates();
	private final Menus menus = new Menus();
	private final MenuFactory menuFactory;
	private final RepositoryEnvironment environment;
	private final SvnTarget svnTarget = new SvnTarget();
	private Shell shell;
	private List list;
	private Boolean updaterLogged;

	public MainWindow( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull LicenseRequest licenseRequest, @NotNull LicenseResult licenseResult, @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter, int serverPort, @NotNull GitSettings runnableQueue, @NotNull TriggerService triggerService, @NotNull Display display ) {
		this.locations = locations;
		this.settingsContext = settingsContext;
		this.menuFactory = new MenuFactory( settingsContext.getSettings() );
		this.environment = new RepositoryEnvironment( settingsContext.getSettings().getGitSettings(), triggerService, GuiThread.getInstance().getNotifierFactory() );
		this.licenseResult = licenseResult;
		this.display = display;
	}

	/** Makes the window's widgets (hidden); a second call does nothing. */
	void create() {
		if( shell != null ) {
			return;
		}
		shell = new Shell( display );
		shell.setText( AppInfo.getName() );
		shell.setLayout( new FillLayout() );
		list = new List( shell, SWT.SINGLE | SWT.V_SCROLL );
		final Menu bar = new Menu( shell, SWT.BAR );
		menus.fill( bar );
		shell.setMenuBar( bar );
		shell.addListener( SWT.Close, e -> GuiThread.shutdown() );
		shell.setSize( 900, 600 );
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
		return Settings2.getString( "updateUrl", "https://www.vendor.example/norterex/update" ) + "?version=" + AppInfo2.getInstance().getVersionString() + "&commercial=" + licenseInfo.isCommercial();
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
