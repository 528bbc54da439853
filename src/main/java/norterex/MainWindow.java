package norterex;

import java.io.File;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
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
		public void open( @Nullable String path ) {
			GuiThread.syncExec( () -> {
				create();
				if( path != null && (UrlUtils.isUrl( path ) || new File( path ).exists()) && list.indexOf( path ) < 0 ) {
					list.add( path );
				}
				ProgressDialogs.close();
				shell.open();
			} );
		}

		/** Opens the request's path with its target noted; true: show the main window. */
		public boolean performCommand( @NotNull String path, @NotNull StartupRequest request, @Nullable Progress progress ) {
			if( progress != null ) {
				progress.setMessage( "Opening " + request.getTarget() + " for " + path + "..." );
			}
			open( path + " (" + request.getTarget() + (request.getAnchorCommit() != null ? " @" + request.getAnchorCommit() : "") + ")" );
			return true;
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

	private final SettingsContext settingsContext;
	private final LicenseResult licenseResult;
	private final Display display;
	private final Projects projects = new Projects();
	private Shell shell;
	private List list;
	private Boolean updaterLogged;

	public MainWindow( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull LicenseRequest licenseRequest, @NotNull LicenseResult licenseResult, @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter, int serverPort, @NotNull GitSettings runnableQueue, @NotNull TriggerService triggerService, @NotNull Display display ) {
		this.settingsContext = settingsContext;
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
		final MenuItem file = new MenuItem( bar, SWT.CASCADE );
		file.setText( "&File" );
		final Menu fileMenu = new Menu( shell, SWT.DROP_DOWN );
		file.setMenu( fileMenu );
		final MenuItem exit = new MenuItem( fileMenu, SWT.PUSH );
		exit.setText( "E&xit" );
		exit.addListener( SWT.Selection, e -> GuiThread.shutdown() );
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

	public void setUpdaterLogged( Boolean updaterLogged ) {
		this.updaterLogged = updaterLogged;
	}

	/** Whether the updater's log was taken over at this start (null: there was none). */
	public Boolean getUpdaterLogged() {
		return updaterLogged;
	}
}
