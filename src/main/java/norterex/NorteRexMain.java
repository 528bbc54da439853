/*
 * Starts the desktop version-control client and carries it from the command line to an open main
 * window. run reads the options declared in configureOptions, then prepares the settings folder
 * (creating it, and migrating an older one, on first use) and logging. It then either stops after
 * a special, repository or GUI option, or builds a StartupRequest from --open, --log, --blame or
 * one trailing argument. startGui creates the SWT display, queues startMainWindow on the runnable
 * queue and blocks in the event loop. startMainWindow takes the single-instance lock or forwards
 * the request to a running instance, configures JGit, Mercurial, SVNKit and SSH, loads settings
 * and the licence, installs the command server and main window, and finally opens the requested
 * target. cwdDirectory, set once by resolveCwd, is the shared base for every relative path.
 */
package norterex;

import com.miratra.q.gui.GuiThread;
import com.miratra.q.swt.QOsxSwtExt;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.util.Version;

/**
 * Subclass of CommandLineApplication; printUsage, requireJavaVersion, handleSpecialOption,
 * createDisplay and the other unqualified helpers not defined here come from that base.
 */
public final class NorteRexMain extends CommandLineApplication {

	/**
	 * Option helpers that add their own options in configureOptions and read them back in run;
	 * when either reports it has handled the invocation, run returns without starting the GUI.
	 */
	private final RepositoryOptions repositoryOptions = new RepositoryOptions();
	private final GuiOptions guiOptions = new GuiOptions();

	/**
	 * Resolved once in the constructor and passed to AppLocations.create in run, from which the
	 * settings, defaults and app roots are all derived.
	 */
	private final File installDirectory;

	/**
	 * The option specs are null until configureOptions assigns them, so run may only use them
	 * afterwards. --cwd must carry a File value, while --open, --log and --blame take an optional
	 * value and give null when used bare.
	 */
	private OptionSpec cwdOption;
	private OptionSpec openOption;
	private OptionSpec logOption;
	private OptionSpec anchorCommitOption;
	private OptionSpec blameOption;

	/**
	 * Base for relative paths, set by resolveCwd; null when --cwd is absent or not absolute, in
	 * which case relative paths stay relative to the JVM working directory.
	 */
	private File cwdDirectory;

	/**
	 * Creates instance for given arguments.
	 *
	 * @param args arguments
	 */

	public NorteRexMain( String args[] ) {
		// The program name and raw arguments go to the base class, which owns the parser.
		super( "norterex", args );

		// Runs in the constructor so that AppInfo.getName(), used in every later dialog and log
		// line, is filled before run starts.
		AppInfo.setup( "NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor" );

		installDirectory = AppLocations.getInstallDirectory();
	}

	/**
	 * Calls the base first so its options stay registered, then adds the five launch options and
	 * the two helpers' options. A --blame value such as "src/A.java:42" is kept whole, because
	 * resolvePath only joins it onto the working directory and never splits off the line number.
	 */
	@Override
	protected void configureOptions( @NotNull OptionParser parser ) {
		super.configureOptions( parser );

		// A relative value is accepted by the parser but dropped later by resolveCwd with a
		// warning.
		cwdOption = parser.accepts( "cwd", "relative paths are given relative to this absolute path" ).withRequiredArg().ofType( File.class );
		openOption = parser.accepts( "open", "open the given repository in the GUI" ).withOptionalArg().describedAs( "directory" );
		logOption = parser.accepts( "log", "open the given repository in the log view" ).withOptionalArg().describedAs( "directory" );
		anchorCommitOption = parser.accepts( "anchor-commit", "optional commit to open the log for" ).withRequiredArg().describedAs( "commit" );
		blameOption = parser.accepts( "blame", "open a blame for the given file (file may contain trailing :<linenumber>)" ).withOptionalArg().describedAs( "file" );

		repositoryOptions.configureOptions( parser );
		guiOptions.configureOptions( parser );
	}

	/**
	 * Fixed order: Java check, locations, settings, logging, updater, temp dir, then option
	 * handling. --open, --log and --blame are tested in that order and the first present wins; the
	 * repository options, then the GUI options, then a single trailing argument follow.
	 */
	@Override
	protected void run( @NotNull OptionSet options ) {
		requireJavaVersion( "1.8" );

		// Every folder used later (settings, defaults, app directory) comes from this
		// AppLocations, built from the running version and the install directory.
		final AppLocations locations = AppLocations.create( AppInfo2.getInstance().getVersion(), installDirectory );

		final ResourceLoader resourceLoader = new ResourceLoader( locations, "norterex.properties", "norterex.vmoptions" );
		final LicenseManager licenseManager = LicenseManager.create( locations.getDefaultsRoot(), AppInfo2.getInstance() );

		// firstRun has three states: null when the settings folder already existed, FALSE when it
		// was created without finding an old folder, TRUE only when migrateOldSettings found one.
		final Boolean firstRun = prepareSettings( locations, resourceLoader, licenseManager );
		// Runs after prepareSettings because the log file lies in the settings root, which
		// prepareSettings may only just have created.
		initLogging( locations );
		UpdaterStarter.start( AppInfo2.getInstance(), LoggerFactory.get( "norterex.update" ), "NorteRexUpdater" );
		TempFiles.initTempDir( LoggerFactory.get( "norterex.system" ) );

		ApplicationSetup.apply( AppInfo2.getInstance() );

		// A special option ends startup after printing usage, before any display is created.
		if( handleSpecialOption( options ) ) {
			printUsage();
			return;
		}

		// Built once and shared by the deferred settings loader below and by startGui, so both
		// expand the same path placeholders.
		final VariableMap variableMap = createVariableMap( locations );

		// Must come before any path is resolved, since resolveOptionPath and resolvePath read
		// cwdDirectory.
		resolveCwd( options );

		// Null when --anchor-commit is absent; it is passed along with whichever target is chosen,
		// including the plain project target.
		final String anchorCommit = (String)options.valueOf( anchorCommitOption );

		// Example: "--open" with no value and "--cwd /work/repo" resolves to /work/repo and starts
		// the GUI with a project request for that path.
		if( options.has( openOption ) ) {
			final File openDirectory = resolveOptionPath( openOption, options );
			startGui( locations, licenseManager, new StartupRequest( StartupTarget.project, openDirectory.getAbsolutePath(), anchorCommit ), firstRun, variableMap );
			return;
		}

		if( options.has( logOption ) ) {
			final File logDirectory = resolveOptionPath( logOption, options );
			startGui( locations, licenseManager, new StartupRequest( StartupTarget.log, logDirectory.getAbsolutePath(), anchorCommit ), firstRun, variableMap );
			return;
		}

		if( options.has( blameOption ) ) {
			final File blameFile = resolveOptionPath( blameOption, options );
			startGui( locations, licenseManager, new StartupRequest( StartupTarget.blame, blameFile.getAbsolutePath(), anchorCommit ), firstRun, variableMap );
			return;
		}

		final File settingsFile = new File( locations.getSettingsRoot(), "settings.xml" );
		// A lambda, so settings.xml is only read if the repository options actually call for the
		// settings.
		final DeferredAction settingsLoader = () -> Settings3.load( settingsFile, variableMap, locations, CredentialsPolicy.DEFAULT, new HashSet<>() );

		// parse repository options
		if( repositoryOptions.parseOptions( options, settingsLoader, cwdDirectory ) ) {
			// The repository options handled the invocation on their own; no window is opened.
			return;
		}

		// any other options
		if( guiOptions.handle( options, locations, cwdDirectory ) ) {
			return;
		}

		// last argument (optional)
		final List nonOptionArguments = options.nonOptionArguments();
		// Stays null when there are no trailing arguments or more than one, so the GUI then starts
		// with a project request whose path is null.
		String target = null;

		if( nonOptionArguments.size() == 1 ) {
			final String argument = (String)nonOptionArguments.get( 0 );

			// On Linux the literal argument "%u" is dropped, leaving target null as if nothing had
			// been passed.
			if( !Platform.isLinux() || !"%u".equals( argument ) ) {
				// URLs go through unchanged; anything else is a path. Example: "repo" with cwd
				// /work gives "/work/repo"; without --cwd it becomes absolute against the JVM
				// working directory.
				if( UrlUtils.isUrl( argument ) ) {
					target = argument;
				} else {
					target = resolvePath( argument ).getAbsolutePath();
				}
			}
		}

		startGui( locations, licenseManager, new StartupRequest( StartupTarget.project, target, anchorCommit ), firstRun, variableMap );
	}

	/**
	 * Recomputes cwdDirectory on each call: only an absolute --cwd value is kept, a relative one
	 * prints a warning to stderr and leaves it null, and an absent option also leaves it null.
	 */
	private void resolveCwd( OptionSet options ) {
		File cwd = null;
		if( options.has( cwdOption ) ) {
			final File dir = (File)options.valueOf( cwdOption );
			if( dir.isAbsolute() ) {
				cwd = dir;
			} else {
				System.err.println( "Warning: path '" + dir.getPath() + "' given as argument for option --cwd is not absolute - will be ignored" );
			}
		}

		cwdDirectory = cwd;
	}

	/**
	 * A null value means the option was given without an argument; the working directory is then
	 * the target, and with no --cwd the process prints a message and exits with -1. A given value
	 * goes through resolvePath.
	 */
	@NotNull
	private File resolveOptionPath( @NotNull OptionSpec option, OptionSet options ) {
		final String path = (String)options.valueOf( option );
		if( path == null ) {
			// argument omitted
			if( cwdDirectory == null ) {
				System.err.println( "expected directory after the " + option.toString() + " command" );
				System.exit( -1 );
			}

			final File result = cwdDirectory;
			return result;
		}

		final File result = resolvePath( path );
		return result;
	}

	/**
	 * Joins a relative path onto cwdDirectory when one is set; absolute paths, and relative ones
	 * without --cwd, come back as given, which is why callers still call getAbsolutePath.
	 */
	@NotNull
	private File resolvePath( @NotNull String path ) {
		final File result = new File( path );
		if( !result.isAbsolute() && cwdDirectory != null ) {
			final File returnResult = new File( cwdDirectory, result.getPath() );
			return returnResult;
		}
		return result;
	}

	/**
	 * Runs on the launching thread: creates the display, sets up the macOS URL hook, the progress
	 * dialog, the master password and fonts, queues startMainWindow and markdown setup on the
	 * runnable queue, then blocks in GuiThread.runEventLoop and exits with 0 once the loop ends.
	 */
	private void startGui( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull StartupRequest request, Boolean firstRun, VariableMap variableMap ) {
		final Logger2 logger = LoggerFactory.get( "norterex.system" );
		showStartupMessage( locations, logger );

		final Display display = createDisplay( locations, "norterex.handles", AppInfo2.getInstance().isDevelopment(), true, logger );
		GuiStyles.registerStyles( display );

		if( Platform.isMacOS() ) {
			logger.info( "registering URL handler" );
			// The callback handles URLs that arrive while the program runs, forwarding each valid
			// one to the instance through CommandClient as a project request; the return value is
			// a URL delivered with the launch itself, or null.
			final String url = QOsxSwtExt.register( url1 -> {
				LoggerFactory.get( "norterex.system" ).info( "got URL: " + url1 );
				if( UrlUtils.isUrl( url1 ) ) {
					CommandClient.sendRequest( new StartupRequest( StartupTarget.project, url1, null ), locations );
				}
			}, display );

			if( url != null ) {
				logger.info( "got URL: " + url );
				if( UrlUtils.isUrl( url ) ) {
					// A launch URL replaces only the path; target and anchor commit are kept, so a
					// log request with anchor "abc" stays a log request with "abc".
					request = new StartupRequest( request.getTarget(), url, request.getAnchorCommit() );
				}
			}
		}

		final Progress dialogProgress = ProgressDialogs.create( PasswordStore.getMasterPasswordDialog(), display, 16 );
		DisplayResources.dispose( display );

		// A separate read of settings.xml, used only for the master-password flag, because the
		// full settings are loaded later through SettingsContext in startMainWindow.
		if( Settings3.load( new File( locations.getSettingsRoot(), "settings.xml" ), variableMap, locations, CredentialsPolicy.DEFAULT, new HashSet<>() ).isAskForMasterPassword() ) {
			askMasterPassword();
		}
		showMasterPasswordHint( "To reset or change the master password, use the\n'Authentication' page in the " + AppInfo.getName() + " preferences." );
		PasswordStore.clearCache();

		setupDisplayFonts( display, logger );

		// Work scheduled on runnableQueue goes through the DispatchTask handed to Dispatcher.
		// startMainWindow is queued there rather than called, so this thread can enter the event
		// loop; it reaches the GUI only via GuiThread.syncExec and asyncExec.
		final GitSettings runnableQueue = new MemorySettings();
		Dispatcher.dispatch( new DispatchTask( runnableQueue ) );

		// request may have been replaced above, so a final copy is needed for capture in the
		// lambda.
		final StartupRequest finalRequest = request;
		runnableQueue.schedule( () -> {
			try {
				startMainWindow( locations, licenseManager, finalRequest, display, firstRun, runnableQueue, dialogProgress, variableMap );
			} catch( Exception exc ) {
				Assertions.fail( exc );
				GuiThread.asyncExec( () -> {
					GuiThread.shutdown();
					System.exit( -1 );
				} );
			}
		} );

		runnableQueue.schedule( com.miratra.sc.markdown.MarkdownSupport::init );

		// Blocks until the GUI thread shuts down; only then does the process exit with 0.
		GuiThread.runEventLoop();

		System.exit( 0 );
	}

	/**
	 * Runs on the runnable queue and reports progress 1 to 7 of 10 as it goes: instance lock,
	 * library setup, settings, window activation tracking, command server, update check, licence,
	 * main window and handlers, and finally the startup request once any pending upgrade has been
	 * dealt with.
	 */
	private void startMainWindow( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, StartupRequest request, final @NotNull Display display, Boolean firstRun, @NotNull GitSettings runnableQueue, Progress dialogProgress, VariableMap variableMap ) throws IOException {
		dialogProgress.setMessage( "Trying to find a running instance..." );
		// An updater lock that is still held makes the program check, on Windows, whether it was
		// started elevated.
		File updaterLockFile = UpdaterLock.getLockFile();
		if( UpdaterLock.isLocked( updaterLockFile ) ) {
			checkElevation();
		}

		final File lockFile = CommandClient.getLockFile( locations );
		final LockFile instanceLockFile = new LockFile( lockFile );
		// A first non-blocking try. When it fails, debug checks are active and exitRunningInstance
		// is true (the default), the running instance is asked to let go via clearLock, and after
		// one second the lock is taken with a blocking call.
		boolean hasLock = instanceLockFile.tryLock( true, false );
		if( !hasLock && !DebugChecks.isDisabled() && Settings2.getBoolean( "exitRunningInstance", true ) ) {
			CommandClient.clearLock( locations );
			Sleeper.sleep( 1d );
			hasLock = instanceLockFile.lock( true );
		}
		dialogProgress.setProgress( 1, 10 );

		// Without the lock the request is handed to the running instance and this process exits
		// with 0 if that worked. Otherwise one more try is made, and if it fails an error naming
		// the lock file is shown and the process exits with -1.
		if( !hasLock ) {
			// try to connect to running instance
			dialogProgress.setMessage( "Trying to connect to running instance..." );
			final boolean connected = CommandClient.sendRequest( request, locations );

			if( connected ) {
				GuiThread.shutdown();
				System.exit( 0 );
				return;
			}

			final boolean lockWork = instanceLockFile.tryLock( true, true );
			if( !lockWork ) {
				Dialogs.showError( AppInfo.getName(), "It seems that " + AppInfo.getName() + " is already running.", "Instead of running separate instances you can open multiple project windows in " + AppInfo.getName() + ".\n\n" + "If you are sure that no " + AppInfo.getName() + " instance is running any more you should delete the lock file\n" + lockFile.getAbsolutePath(), false, GuiThread.getInstance().getNotifierFactory() );

				GuiThread.shutdown();
				System.exit( -1 );
			}
			hasLock = true;
		}

		final Logger2 logger = LoggerFactory.get( "norterex.startup" );
		dialogProgress.setMessage( "Setting up JNA..." );
		// setupLogging and the library setup below may throw; such exceptions leave this method
		// and reach the catch in startGui, which ends the process.
		setupJna( locations.getSettingsRoot(), logger );
		dialogProgress.setProgress( 2, 10 );

		dialogProgress.setMessage( "Setting up logging..." );
		setupLogging( locations.getSettingsRoot(), runnableQueue );

		addJarsToClasspath( locations );

		configureJgit();
		// The Mercurial extensions folder is rebuilt before MercurialModule.initialize runs.
		prepareHgExtensions( locations );
		MercurialModule.initialize();
		configureSshLogging( locations );
		configureSvnkit( locations );

		configureSslVerification();
		configureRuntime();
		dialogProgress.setProgress( 3, 10 );

		dialogProgress.setMessage( "Loading settings..." );
		// The same set is given to SettingsContext and later to addNotices.
		final HashSet liberatedRepoSettings = new HashSet<>();
		final SettingsContext settingsContext = new SettingsContext( liberatedRepoSettings, locations, licenseManager, variableMap );
		final Settings3 settings = settingsContext.getSettings();
		settings.getGitSettings().makeCurrent();

		ErrorReporting.setSettings( settings );

		// Set only once, while still unset: TRUE only when firstRun is TRUE, so both an existing
		// settings folder (null) and a fresh one without migration give false.
		if( settings.getInitialSetup() == null ) {
			settings.setInitialSetup( Boolean.TRUE.equals( firstRun ) );
		}

		// Display-bound work runs synchronously on the GUI thread: on Linux the dark theme is
		// preferred when the UI theme is "dark" in any case, and fonts are applied before any
		// window is built.
		GuiThread.syncExec( () -> {
			if( Platform.isLinux() ) {
				org.eclipse.swt.internal.gtk.OS.setDarkThemePreferred( "dark".equalsIgnoreCase( settings.getUiSettings().getTheme() ) );
			}
			setupFonts( display, settings.getUiSettings().getFontSettings() );
		} );

		// Looked up before any window opens; see detectUserEmail for the Git then Mercurial order.
		detectUserEmail( settingsContext, runnableQueue );
		final NoticeCenter noticeCenter = NoticeList.create( settingsContext.getNotificationSettings() );
		addNotices( noticeCenter, liberatedRepoSettings );

		dialogProgress.setProgress( 5, 10 );

		final TriggerService triggerService = TriggerService.create( locations.getAppDirectory(), TempFiles.getTempDir(), new IgnoredDirectoryFilter( noticeCenter, () -> settings.getGitSettings().getGitExecutable() ), "norterex-trigger-", runnableQueue );
		// The file monitors' changes seen while no window is active wait for the next activation (Preferences > Refresh)
		TaskBase.preferences = settings.generalSettings();
		// Activation of the program's windows drives TaskBase.background: deactivation sets it,
		// activation clears it and queues TaskBase.flush and RepositoryRefresh.flush on the
		// runnable queue rather than the GUI thread.
		final ActivationOwner activationOwner = new ActivationOwner();
		final ShellActivationTracker activationTracker = new ShellActivationTracker( activationOwner );
		activationOwner.register( new ActivationListener() {
			@Override
			public void activate() {
				TaskBase.background = false;
				runnableQueue.schedule( () -> {
					TaskBase.flush();
					RepositoryRefresh.flush();
				} );
			}

			@Override
			public void deactivate() {
				TaskBase.background = true;
			}
		} );
		// Display filters are added on the GUI thread, as SWT requires for display access.
		GuiThread.syncExec( () -> {
			// Top-level windows are tracked from their first activation
			display.addFilter( SWT.Activate, e -> {
				final Shell shell = ( (Control)e.widget ).getShell();
				// Only parentless shells not yet tracked get a TrackedWindow; it is first recorded
				// as deactivated and marked deactivated again on dispose. Every activation,
				// tracked or not, is then reported to activationTracker.
				if( shell.getParent() == null && activationOwner.windowStates.keySet().stream().noneMatch( window -> window.getShell() == shell ) ) {
					final TrackedWindow window = new TrackedWindow() {
						@Override
						public boolean isDisposed() {
							return shell.isDisposed();
						}

						@Override
						public boolean isMinimized() {
							return shell.getMinimized();
						}

						@Override
						public Shell getShell() {
							return shell;
						}
					};
					activationOwner.updateState( window, ActivationState.deactivated );
					shell.addListener( SWT.Dispose, d -> activationOwner.updateState( window, ActivationState.deactivated ) );
				}
				activationTracker.shellActivationChanged( null, shell );
			} );
			// Deferred with asyncExec so the tracker reads display.getActiveShell() after the
			// deactivation has been processed; it may then be null when no window of the program
			// is active.
			display.addFilter( SWT.Deactivate, e -> display.asyncExec( () -> activationTracker.shellActivationChanged( null, display.getActiveShell() ) ) );
		} );

		dialogProgress.setMessage( "Installing command server..." );
		CommandServer commandServer;
		try {
			// If installing the server fails, the error is logged and reported and the method
			// returns without a main window, while startGui's event loop keeps running.
			commandServer = CommandClient.install( locations, runnableQueue );
		} catch( IOException exc ) {
			logger.error( exc );
			ServerStatus.report();
			return;
		}
		// Added to the server now but given its context only once the main window exists; when
		// install returns null, no handlers are added and the port later becomes -1.
		final CommandServer.ContextHandler commandHandler = new CommandServer.ContextHandler();

		if( commandServer != null ) {
			commandServer.addHandler( commandHandler );
			commandServer.addHandler( new PingHandler() );
		}

		final var selectionCleanup = settings.getUpdateCheck();
		final AppInfo2 appInfo = AppInfo2.getInstance();

		// On first run only, a disabled update check may be switched back on by the user before
		// the check below is decided.
		if( Boolean.TRUE.equals( firstRun ) ) {
			askEnableUpdateCheck( settings );
		}

		// Only release builds with the automatic check enabled check here, and only when their beta
		// expired or this version is not yet remembered. The version is remembered and saved before
		// the check, so it is not repeated on the next start even if the check fails.
		if( selectionCleanup.getMode() == UpdateCheckMode.ENABLED && !appInfo.isDevelopment() && (appInfo.getBetaExpiry() != null || !selectionCleanup.isKnownVersion( appInfo )) ) {
			selectionCleanup.rememberVersion( appInfo );
			settingsContext.saveUpdateState();

			dialogProgress.setMessage( "Checking for update..." );
			checkForUpdates( locations, licenseManager, runnableQueue, settings, commandServer );
		}

		scheduleBackgroundTasks( settingsContext, noticeCenter, runnableQueue );

		// The updater log result is handed to runAfterUpdateCheck, which stores it on the main
		// window when no upgrade is started.
		File updaterLog = UpdaterLock.getLogFile( updaterLockFile );
		Boolean updaterLogged = UpdaterLock.checkUpdaterLog( new File( locations.getSettingsRoot(), "updater-log.txt" ), updaterLog );

		checkBetaExpiry();

		// The licence server address can be replaced through the licenseServerUrl setting.
		final String licenseServerUrl = Settings2.getString( "licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=NorteRex" );
		final LicenseRequest licenseRequest = new LicenseRequest( licenseServerUrl, licenseManager, settingsContext.getSettings().getLicenseType(), settingsContext.getSettings().getProxySettings(), runnableQueue, new ObjectBinding( settingsContext.getSettings().getLicenseSettings(), null ), licenseManager, appInfo, new LicenseStatusSource( licenseManager ) );

		// One-element array used as an out parameter: setupLicense sets it when the welcome page
		// should be shown, and the startup lambda below reads it.
		final boolean[] trialSupportedHolder = new boolean[1];
		final LicenseResult result = setupLicense( locations, licenseManager, licenseRequest, settingsContext, runnableQueue, noticeCenter, trialSupportedHolder );

		settingsContext.initDefaults();
		settingsContext.saveAll();

		// A failed licence expiry check ends the program quietly with status 0.
		if( !LicenseExpiryCheck.check( settings ) ) {
			// do not start
			GuiThread.shutdown();
			System.exit( 0 );
		}

		// Once the licence is checked, the licence server is pinged on a thread of its own when
		// license.serverPing.url is set, so a slow server holds up nothing.
		final Thread licensePing = new Thread( () -> LicenseServerPinger.fromConfig().ping( () -> null, CertificatePolicy.DEFAULT ), "license ping" );
		// A daemon thread, so a hanging ping never keeps the JVM alive after the GUI exits.
		licensePing.setDaemon( true );
		licensePing.start();

		// The startup info, once the licence is settled; its Exit ends the program.
		final boolean[] startupConfirmed = new boolean[1];
		// The array lets the lambda hand back its result; syncExec waits for it, so the value is
		// set before it is read.
		GuiThread.syncExec( () -> startupConfirmed[0] = StartupDialog.showIfNeeded( settings ) );
		if( !startupConfirmed[0] ) {
			GuiThread.shutdown();
			System.exit( 0 );
		}

		final LicenseInfo licenseInfo = licenseManager.getLicenseInfo();

		logger.info( "License type is '" + LicenseType.describe( settings.getLicenseType(), licenseInfo ) + "', Review=" + licenseManager.getReviewMode() );
		dialogProgress.setProgress( 6, 10 );

		// -1 tells MainWindow that no command server is running.
		final int serverPort = commandServer != null ? commandServer.getPort() : -1;
		final MainWindow mainWindow = new MainWindow( locations, licenseManager, licenseRequest, result, settingsContext, noticeCenter, serverPort, runnableQueue, triggerService, display );

		// Repository defaults are set before old root settings are converted and before any
		// repository is opened.
		RepositoryConfig.setDefaults( mainWindow.getSettingsContext().getSettings().getRepositoryDefaults().getConfig() );
		final GitSettings2 repositorySettings = settings.getGitSettings();

		convertRootSettings( mainWindow.getSettingsContext().getRootSettings(), repositorySettings, logger );
		// The repository cache is saved only when updateGitExecutable reports that the stored Git
		// executable changed.
		if( settingsContext.getRepositoryCache().updateGitExecutable( repositorySettings.getGitExecutable() ) ) {
			settingsContext.saveRepositoryCache();
		}
		installDeepGit( settings.getDeepGitSettings(), settingsContext.getMenuSettings().getMenuVariables( mainWindow.getMenuContext().getMenuId() ), logger );

		addRedundantCredentialsWarning( settingsContext, noticeCenter );
		addGcConfigWarning( settingsContext, noticeCenter, logger );
		addBackgroundFetchWarning( settingsContext, noticeCenter );

		// The three notice checks above run before the main window is posted to the UI queue.
		UiQueue.post( new UiRunnable( this, mainWindow ) );

		dialogProgress.setMessage( "Creating tray icon..." );
		GuiThread.syncExec( () -> {
			showTrayIcon( mainWindow, display );
			setupUpdateDialog( mainWindow );
		} );

		dialogProgress.setProgress( 7, 10 );

		// The handlers that need the main window are added only now; the ContextHandler added
		// earlier gets its context here.
		if( commandServer != null ) {
			commandHandler.setContext( mainWindow.getCommandContext() );
			commandServer.addHandler( new WindowHandler( mainWindow.getWindows() ) );
			commandServer.addHandler( new ProjectHandler( mainWindow.getProjects() ) );
			commandServer.addHandler( new LogHandler( mainWindow.getProjects() ) );
			commandServer.addHandler( new BlameHandler( mainWindow.getProjectOpener(), runnableQueue ) );
			commandServer.addHandler( new CommandHandlerInit( mainWindow.getProjectOpener(), runnableQueue ) );
			commandServer.addHandler( new CommandServer.StatusHandler( mainWindow.getStatus() ) );
		}

		final StartupRequest finalStartupRequest = request;
		// Depending on UpdaterLock.startUpgrade, the lambda either goes to the upgrade or runs at
		// once; see runAfterUpdateCheck.
		runAfterUpdateCheck( mainWindow, () -> {
			final StartupTarget target = finalStartupRequest.getTarget();
			final String name = finalStartupRequest.getPath();

			final boolean showMainWindow;

			// A log or blame request with a path runs as a command, and performCommand decides
			// whether the main window is shown; every other request opens the project path, which
			// may be null.
			if( (target == StartupTarget.log || target == StartupTarget.blame) && name != null ) {
				dialogProgress.setMessage( "Performing command..." );
				showMainWindow = mainWindow.getProjectOpener().performCommand( name, finalStartupRequest, SubProgress.create( dialogProgress, 0, 9, 10 ) );
			} else {
				dialogProgress.setMessage( "Showing main window..." );
				mainWindow.getProjectOpener().open( name );
				showMainWindow = true;
			}

			if( !showMainWindow ) {
				return;
			}

			if( Platform.isMacOS() ) {
				GuiThread.asyncExec( () -> new DialogTask( this, display, mainWindow ).run() );
			}

			// The welcome page opens only when setupLicense set the flag and the configured value
			// contains "://".
			if( trialSupportedHolder[0] ) {
				final String url = Settings2.getString( "setupFinishedUrl", "http://www.vendor.example/norterex/welcome" );
				if( url.contains( "://" ) ) {
					Dispatcher.open( url );
				}
			}

			// Repositories are opened, loaded, cleaned and the shutdown hook registered in that
			// order, all after the main window is shown.
			final RepoMonitor repoMonitor = new RepoMonitor( mainWindow.getRepositoryManager(), true, GuiThread.getInstance().getNotifierFactory() );
			final SvnTarget svnTarget = mainWindow.getSvnTarget();
			final RepositoryRegistry repositoryRegistry = settingsContext.getRepositoryRegistry();
			final RepositoryEnvironment environment = mainWindow.getCommandContext().getEnvironment();

			RepositoryOpenHelper.open( repositoryRegistry, settingsContext.getRepositoryGroups(), settings.getBackgroundFetchSettings(), repoMonitor, noticeCenter, triggerService, svnTarget, environment, runnableQueue );
			RepositoryLoader.load( repositoryRegistry, settingsContext.getRepositoryGroups(), settings.getBackgroundFetchSettings(), settingsContext.getLoadSettings(), repoMonitor, svnTarget, () -> mainWindow.getRepositoryManager().refresh( true, GuiThread.getInstance().getNotifierFactory() ), noticeCenter, runnableQueue );
			RepositoryCleanup.clean( repositoryRegistry, environment );
			ShutdownHook.register( mainWindow.getShutdownHandler(), mainWindow.getSettingsContext().getRepositoryRegistry(), svnTarget, noticeCenter, environment, runnableQueue );

		}, updaterLogged, GuiThread.getInstance().getNotifierFactory() );
	}

	/**
	 * Adds an info notice only when both hold: a RemoteSetup is a non-enterprise GitHub entry
	 * without an access token, and some stored HTTP credential has a remote id containing
	 * "github.com" in any case. Either loop finding nothing returns early.
	 */
	private void addRedundantCredentialsWarning( @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter ) {
		boolean hasGitHubInTracker = false;
		for( RemoteConfig remoteConfig : settingsContext.getHostingProviders().getProviders() ) {
			if( !(remoteConfig instanceof RemoteSetup) ) {
				continue;
			}

			final RemoteSetup setup = (RemoteSetup)remoteConfig;
			if( setup.getAccessToken() == null && setup.isGitHub() && !setup.isEnterprise() ) {
				hasGitHubInTracker = true;
				break;
			}
		}

		if( !hasGitHubInTracker ) {
			return;
		}

		boolean hasGitHubInTokenHosts = false;
		for( HttpCredentials tokenHost : settingsContext.getCredentials().getHttpCredentials() ) {
			final String remoteId = tokenHost.getRemoteId();
			// Unlike the first loop, this one does not break on a match; the result is the same.
			if( remoteId != null && remoteId.toLowerCase().contains( "github.com" ) ) {
				hasGitHubInTokenHosts = true;
			}
		}

		if( !hasGitHubInTokenHosts ) {
			return;
		}

		noticeCenter.addNotice( new GitHubOAuthNotice( this, "github", null, "Redundant GitHub credentials.", ProblemSeverity.INFO, null, true ) );
	}

	/**
	 * Reads gc.autoDetach from the user Git config, treating an unset key as true; the notice is
	 * added only when it is true. A config that cannot be read is logged and no notice is added.
	 */
	private void addGcConfigWarning( @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter, @NotNull Logger2 logger ) {
		try {
			if( !JGitRepository.loadUserConfig( GitExecutor.detectFileSystem( settingsContext.getSettings().getGitSettings().getGitExecutable() ) ).getBoolean( "gc", null, "autoDetach", true ) ) {
				return;
			}
		} catch( IOException | ConfigInvalidException e ) {
			logger.warn( "error loading user config", e );
			return;
		}

		String disable = "disable";
		String dontShowAgain = "dontShowAgain";
		noticeCenter.addNotice( new BackgroundGcNotice( this, "gc.autoDetach", null, "Possibly problematic Git GC configuration", ProblemSeverity.INFO, null, true, settingsContext, logger, noticeCenter ) );
	}

	/**
	 * The notice appears only while background fetching is disabled.
	 */
	private void addBackgroundFetchWarning( @NotNull SettingsContext settingsContext, @NotNull NoticeCenter noticeCenter ) {
		final BackgroundFetchSettings settings = settingsContext.getSettings().getBackgroundFetchSettings();
		if( settings.isEnabled() ) {
			return;
		}

		String enable = "enable";
		String dontShowAgain = "dontShowAgain";
		noticeCenter.addNotice( new BackgroundFetchNotice( this, "settings.backgroundFetchOpen", null, "Background fetching is not enabled", ProblemSeverity.INFO, null, true, settings, noticeCenter ) );
	}

	/**
	 * Only on Windows with UAC and while the startup.elevationCheck system property is not false.
	 * The code tries to create a temporary file in %SystemRoot%; if that works it deletes it,
	 * warns that the program runs elevated and exits with 1. An IOException counts as not
	 * elevated, and a missing SystemRoot variable also ends with a warning and exit 1.
	 */
	private void checkElevation() {
		final String elevationCheck = Settings2.getPropertyKey( "startup.elevationCheck" );
		if( Platform.isWindowsWithUac() && Settings2.getSystemBoolean( elevationCheck, true ) ) {
			final String systemRootValue = System.getenv( "SystemRoot" );
			if( systemRootValue == null ) {
				Dialogs.showWarning( "Start Up", "Could not determine %SystemRoot% environment variable.", AppInfo.getName() + " requires the system root to determine whether it's running elevated.", false, GuiThread.getInstance().getNotifierFactory() );
				System.exit( 1 );
			}

			File elevatedCheck = new File( systemRootValue );
			File elevatedCheck2;
			try {
				elevatedCheck2 = FileList.createTempFile( "norterex", "tmp", elevatedCheck );
			} catch( IOException exc ) {
				return;
			}

			if( elevatedCheck2.exists() ) {
				elevatedCheck2.delete();
				Dialogs.showWarning( "Start Up", AppInfo.getName() + " has been started with elevation.", AppInfo.getName() + " has detected that it's running in elevated mode which is not " + "expected, but may be the result of an upgrade. " + "Please restart " + AppInfo.getName() + " manually.", false, GuiThread.getInstance().getNotifierFactory() );
				System.exit( 1 );
			}
		}
	}

	/**
	 * The licence store learns the settings folder first. A missing folder is created (exit -1 on
	 * failure), optionally filled from an older version and given a default licence. Each file
	 * named in startup.settingsToReplaceFromDefaults is then copied from the defaults root over
	 * the settings root; for "a.xml, b.xml" both files are copied. Returns the firstRun value
	 * described in run.
	 */
	private Boolean prepareSettings( AppLocations locations, ResourceLoader loader, LicenseStore licenseStore ) {
		final File settingsDir = locations.getSettingsRoot();
		licenseStore.setSettingsDirectory( settingsDir );
		Boolean firstRun = null;

		if( !settingsDir.isDirectory() ) {
			if( !settingsDir.mkdirs() ) {
				System.err.println( "Could not find/create directory \"" + settingsDir.getAbsolutePath() + "\"!" );
				System.exit( -1 );
			}

			firstRun = Boolean.FALSE;

			if( locations.isMigrationEnabled() ) {
				firstRun = migrateOldSettings( locations, settingsDir, licenseStore );
			}
			// The default licence is copied after migration, for every newly created settings
			// folder.
			copyDefaultFile( "license", locations );
		}

		loader.prepare();

		final String settingsToReplaceConfig = Settings2.getString( "startup.settingsToReplaceFromDefaults", null );
		if( settingsToReplaceConfig != null ) {
			for( String settingToReplace : StringUtils.split( settingsToReplaceConfig, ", ", false ) ) {
				final String entry = settingToReplace.trim();

				copySettingsFile( new File( locations.getDefaultsRoot(), entry ), new File( locations.getSettingsRoot(), entry ), true );
			}
		}

		loader.finish();

		return firstRun;
	}

	/**
	 * The log file is set before the logging configuration is loaded from the resource, so every
	 * later line goes to log.txt in the settings root; development builds also raise two loggers
	 * to DEBUG.
	 */
	private void initLogging( AppLocations locations ) {
		LoggerFactory.setLogFile( new File( locations.getSettingsRoot(), "log.txt" ) );
		setupFile( locations, "/norterex/log4j.properties" );

		final Logger2 logger = LoggerFactory.get( "norterex.system" );
		logger.info( AppInfo.getName() + " version " + AppInfo2.getInstance().getVersionString() );
		logger.info( "SVNKit version " + Version.getVersionString() );

		configureSvnkitLogging();

		logger.info( "application root: " + locations.getAppRoot() );
		logger.info( "defaults root   : " + locations.getDefaultsRoot() );
		logger.info( "settings root   : " + locations.getSettingsRoot() );
		logger.info( ".app directory  : " + locations.getAppDirectory() );

		if( AppInfo2.getInstance().isDevelopment() ) {
			System.setProperty( "log4j.sc.jira.resolver", "DEBUG" );
			System.setProperty( "log4j.norterex.push.jira", "DEBUG" );
		}

		// enable connection debugging?
		if( Settings2.getBoolean( "httpUrlConnectionLogging", false ) ) {
			ConnectionFactory.enableLogging();
		}
	}

	/**
	 * Bug reports go through BugReportListener only when Settings3.bugReportEnabled is set;
	 * otherwise ErrorReporting and BugReporter get null in place of the listener and the handler
	 * address. A missing build number is reported as 0.
	 */
	private void setupLogging( File settingsDir, GitSettings runnableQueue ) throws FileNotFoundException {
		final BugReportListener bugReportListener = new BugReportListener( this, runnableQueue );
		final boolean bugReportEnabled = Settings3.bugReportEnabled;
		ErrorReporting.init( settingsDir, bugReportEnabled ? bugReportListener : null );
		GuiThread.syncExec( () -> {
			final AppInfo2 appInfo = AppInfo2.getInstance();

			final Integer buildNumber = appInfo.getBuildNumber();
			final int finalBuildNumber = buildNumber != null ? buildNumber : 0;
			final String bugReportHandler = bugReportEnabled ? "http://www.vendor.example/norterex/bugreport" : null;

			BugReporter.init( appInfo.getVersionString(), finalBuildNumber, LoggerFactory.getRoot(), bugReportHandler, runnableQueue, false );
		} );

		LogManager.init( LogFormat.DEFAULT );

		logSystemInfo( LoggerFactory.get( "norterex.system" ) );
		LogFlusher.flush();

		installLogger();
	}

	/**
	 * Turns on the Trilead SSH library's logging and routes it through TrileadDebugLogger.
	 */
	private void installLogger() {
		Logger.enabled = true;
		Logger.logger = new TrileadDebugLogger( this );
	}

	/**
	 * Skipped on macOS. Elsewhere the app root and its lib and bin folders are added, plus a
	 * source library folder while debug checks are active.
	 */
	private void addJarsToClasspath( AppLocations locations ) {
		if( Platform.isMacOS() ) {
			return;
		}

		final File appRoot = locations.getAppRoot();

		final ClasspathBuilder builder = ClasspathBuilder.get();
		builder.add( appRoot );
		builder.add( new File( appRoot, "lib" ) );
		builder.add( new File( appRoot, "bin" ) );

		if( !DebugChecks.isDisabled() ) {
			builder.add( new File( appRoot, "src/base/components/file/lib" ) );
		}
	}

	/**
	 * When the licence status needs a licence, a dialog runs, offering a trial only if the type
	 * supports one and the licence is MISSING; declining it, or still needing a licence
	 * afterwards, exits with 1. An unlimited licence switches a disabled update check on. Four
	 * checks then add notices or show dialogs.
	 */
	private LicenseResult setupLicense( AppLocations locations, LicenseSource licenseSource, LicenseRequest licenseRequest, SettingsContext settingsContext, GitSettings runnableQueue, NoticeCenter noticeCenter, boolean[] outParam_trialSupportedHolder ) {
		final Settings3 settings = settingsContext.getSettings();
		final LicenseType licenseType = settings.getLicenseType();
		final AppInfo2 appInfo = AppInfo2.getInstance();

		LicenseStatus status = licenseSource.getStatus( licenseType, true );
		final LicenseStatusSource licenseStatusSource = new LicenseStatusSource( licenseSource );
		if( status.requiresLicense() ) {
			final boolean trialSupport = licenseType.supportsTrial();
			if( !new RepositoryOpenTask( this, licenseSource, trialSupport && status == LicenseStatus.MISSING, locations, settings, settingsContext, runnableQueue, appInfo, licenseRequest, status ).show() || licenseSource.getStatus( licenseType, true ).requiresLicense() ) {
				GuiThread.shutdown();
				System.exit( 1 );
			}

			if( trialSupport && !AppInfo2.getInstance().isDevelopment() ) {
				// Only for licence types that support trials and outside development builds;
				// setup.showWelcomePage, true by default, decides the flag.
				outParam_trialSupportedHolder[0] = Settings2.getBoolean( "setup.showWelcomePage", true );
			}
		}

		final LicenseInfo info = licenseSource.getLicenseInfo();
		if( info.isUnlimited() && settingsContext.getSettings().getUpdateCheck().getMode() == UpdateCheckMode.DISABLED ) {
			settingsContext.getSettings().getUpdateCheck().setMode( UpdateCheckMode.ENABLED );
		}

		checkLicense( info, licenseType );
		checkLicenseState( info, licenseStatusSource, noticeCenter );
		checkVersionExpiry( info, licenseType, noticeCenter );
		checkLicenseStatus( appInfo, status, licenseStatusSource, noticeCenter );

		return licenseStatusSource;
	}

	/**
	 * Commercial or covered licences skip both checks. A hard expiry shows a fatal error that lets
	 * the user continue; without it, a soft expiry only adds a warning notice. After the fatal
	 * error no notice is added.
	 */
	private void checkVersionExpiry( final LicenseInfo info, final LicenseType licenseType, NoticeCenter noticeCenter ) {
		if( info.isCommercial() || LicenseType.isCovered( licenseType, info ) ) {
			return;
		}

		final AppInfo2 appInfo = AppInfo2.getInstance();
		boolean expired = appInfo.checkExpired( true );
		if( expired ) {
			showFatalError( "Version Expired", "This version of " + AppInfo.getName() + " has expired for non-commercial use.", "Please use the most recent version from www.vendor.example.", appInfo.getDownloadUrl(), true );
			return;
		}

		if( appInfo.checkExpired( false ) ) {
			noticeCenter.addNotice( new LicenseExpiryNotice( this, "too-old", null, "Please install the most recent version of " + AppInfo.getName() + ".", ProblemSeverity.WARNING, null, false, appInfo ) );
		}
	}

	/**
	 * Only on macOS; other platforms get no tray icon.
	 */
	private void showTrayIcon( MainWindow mainWindow, @NotNull Display display ) {
		if( !Platform.isMacOS() ) {
			return;
		}

		final NotifierFactory notifier = GuiThread.getInstance().getNotifierFactory();
		final TrayIconController trayIcon = new TrayIconController( mainWindow.getTrayModel(), notifier );
		final TrayIconTask task = new TrayIconTask( this, mainWindow, notifier, trayIcon );
		task.install( AppInfo.getName(), mainWindow.getCommandContext().getEnvironment(), display );
	}

	/**
	 * The dialog's title carries the running version, and its callback brings the project window
	 * to front.
	 */
	private void setupUpdateDialog( MainWindow mainWindow ) {
		final RepositoryEnvironment environment = mainWindow.getCommandContext().getEnvironment();
		final UpdateDialog updateDialog = UpdateDialogFactory.create( mainWindow.getSettingsContext().getSettings().getUpdateCheck(), environment, PasswordStore.getStore(), null, mainWindow.getUpdateContext() );
		updateDialog.setTitle( AppInfo.getName() + " " + AppInfo2.getInstance().getVersion() );
		updateDialog.setCallback( () -> {
			mainWindow.getProjectOpener().activate();
		} );
	}

	/**
	 * getBetaExpiry returns null for a current build; otherwise the value becomes canContinue, so
	 * TRUE lets the user carry on after confirming and FALSE always exits with -1.
	 */
	private void checkBetaExpiry() {
		final Boolean isUpdate = AppInfo2.getInstance().getBetaExpiry();
		if( isUpdate != null ) {
			showFatalError( "Beta Version Expired", "This beta version expired.", "Please download and install a new one or a release version.", "http://www.vendor.example/norterex/preview", isUpdate );
		}
	}

	/**
	 * If UpdaterLock.startUpgrade returns true, the runnable is left to the upgrade and nothing
	 * runs here; otherwise updaterLogged is stored on the main window and the runnable runs at
	 * once on this thread.
	 */
	private void runAfterUpdateCheck( @NotNull MainWindow mainWindow, @NotNull Runnable runnable, Boolean updaterLogged, @NotNull NotifierFactory notifier ) {
		final boolean upgradeCheckStarted = new UpdaterLock( mainWindow.getUpdaterContext() ).startUpgrade( mainWindow.getUpdateSettings().getDownloadDirectory(), runnable, AppInfo2.getInstance(), notifier );
		if( upgradeCheckStarted ) {
			return;
		}

		mainWindow.setUpdaterLogged( updaterLogged );
		runnable.run();
	}

	/**
	 * The dialog fills continueConfirmed; startup goes on only when continuing is allowed and was
	 * confirmed, otherwise the GUI shuts down and the process exits with -1.
	 */
	private void showFatalError( String title, String message, String details, String url, boolean canContinue ) {
		boolean[] continueConfirmed = new boolean[1];
		FatalErrorDialog dialog = new FatalErrorDialog( this, title, message, url, canContinue, details, continueConfirmed );
		dialog.show();

		if( canContinue && continueConfirmed[0] ) {
			// continue starting
			return;
		}

		GuiThread.shutdown();
		System.exit( -1 );
	}

	/**
	 * The threshold is set in MiB under three keys, the first one set winning
	 * (streamFileThreshold, then streamFileTreshold, then stream-file-treshold) with 200 as the
	 * last default, and then converted to bytes. Example: core.jgit.streamFileThreshold=50 gives
	 * 50 * 1024 * 1024 = 52428800.
	 */
	private void configureJgit() {
		int streamFileThreshold = 200 * 1024 * 1024;
		streamFileThreshold = ( Settings2.getInt( "core.jgit.streamFileThreshold", 0, Integer.MAX_VALUE, Settings2.getInt( "core.jgit.streamFileTreshold", 0, Integer.MAX_VALUE, Settings2.getInt( "core.jgit.stream-file-treshold", 0, Integer.MAX_VALUE, streamFileThreshold / (1024 * 1024) ) ) ) * 1024 * 1024 );

		WindowCacheConfig windowCacheConfig = new WindowCacheConfig();
		if( !DebugChecks.isDisabled() ) {
			System.setProperty( "jgit.debugOpenPacks", "true" );
		}
		windowCacheConfig.setStreamFileThreshold( streamFileThreshold );
		windowCacheConfig.install();

		// The rename detection size limit comes from core.jgit.similarityFileSizeLimit, then
		// core.jgit.similarity-file-size-limit, then 1000000, and is passed on as a system
		// property string.
		System.setProperty( "norterex.renameFileSizeLimit", "" + Settings2.getInt( "core.jgit.similarityFileSizeLimit", 0, Integer.MAX_VALUE, Settings2.getInt( "core.jgit.similarity-file-size-limit", 0, Integer.MAX_VALUE, 1000000 ) ) );
	}

	/**
	 * The hgext folder in the settings root is deleted and recreated on every start, so it only
	 * ever holds the extensions installed now; failing to create it throws IOException.
	 */
	private void prepareHgExtensions( AppLocations locations ) throws IOException {
		final Logger2 logger = LoggerFactory.get( "norterex.startup" );
		final File hgext = new File( locations.getSettingsRoot(), "hgext" );

		if( hgext.exists() ) {
			logger.info( "removing " + hgext + " recursively" );
			FileList.deleteRecursively( hgext );
		}

		if( hgext.mkdir() ) {
			logger.info( "create " + hgext );
			HgExtensions.install( hgext );
		} else {
			throw new IOException( "Could not create " + hgext );
		}
	}

	/**
	 * Git's user.email wins when present. Otherwise, or if the Git config cannot be read,
	 * Mercurial's ui.username is used when a Mercurial executable is set, taking the text between
	 * its only '<' and only '>'. Example: "A B <x>" gives "x"; a name without brackets, or with
	 * several, sets no address.
	 */
	private void detectUserEmail( SettingsContext settingsContext, GitSettings runnableQueue ) {
		final Logger2 logger = LoggerFactory.get( "norterex.startup" );

		try {
			final String email = JGitRepository.loadUserConfig( GitExecutor.detectFileSystem( settingsContext.getSettings().getGitSettings().getGitExecutable() ) ).getString( "user", null, "email" );

			if( email != null ) {
				AppInfo.setUserEmail( email );
				return;
			}
		} catch( IOException | ConfigInvalidException e ) {
			logger.warn( "error loading user config", e );
		}

		File hgDir = settingsContext.getSettings().getMercurialSettings().getExecutable();
		if( hgDir != null ) {
			MercurialConfig config = new MercurialConfig( hgDir, runnableQueue );
			try {
				String username = config.load( (File)null ).getValue( "ui", "username" );
				if( username != null ) {
					int left = username.indexOf( '<' );
					int right = username.indexOf( '>' );
					if( left >= 0 && right >= 0 && username.lastIndexOf( '<' ) == left && username.lastIndexOf( '>' ) == right && left <= right ) {
						String mail = StringUtils.unquote( username.substring( left + 1, right ) );
						if( mail != null ) {
							AppInfo.setUserEmail( mail );
						}
					}
				}
			} catch( OperationException ex ) {
				logger.warn( ex.getMessage(), ex );
			}
		}
	}

	@SneakyThrows
	private void configureSvnkit( AppLocations locations ) {
		final boolean logConnection = Settings2.getBoolean( "defaultConnectionLogging", Settings2.getBoolean( "default-connection-logging", AppInfo2.getInstance().isDevelopment() ) );
		final Logger2 logger = LoggerFactory.get( "norterex.svn" );

		final PrintStream logConnectionStream = logConnection ? new PrintStream( new FileOutputStream( new File( locations.getSettingsRoot(), "connection.log" ) ) ) : null;

		final SvnLogListener listener = new SvnLogListener( this, logger );
		LogManager.setLogger( listener, logConnectionStream );
		if( logConnectionStream != null ) {
			addLogStream( new StreamLogger( logConnectionStream, LogFormat.DEFAULT ) );
			logConnectionStream.flush();
		}

		// The HTTP authentication method list is set only when no value was already given, so a
		// system property from the command line wins.
		if( Settings2.getSystemProperty( "svnkit.http.methods" ) == null ) {
			System.setProperty( "svnkit.http.methods", "Basic,NTLM,Digest,Negotiate" );
		}

		if( !Settings2.getBoolean( "debug.svn.skipCloneGeneratedFileCheck", false ) ) {
			SvnCloneCheck.enable();
		}

		// The DAV factory is registered wrapped in HttpConnectionFactoryAdapter, alongside the
		// file and svn protocol factories.
		IHTTPConnectionFactory factory = IHTTPConnectionFactory.DEFAULT;
		DAVRepositoryFactory.setup( new HttpConnectionFactoryAdapter( this, factory ) );
		org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory.setup();
		org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl.setup();

		// The size threshold defaults to 128 KiB (131072 bytes) when
		// svn.gitAttributesSizeThreshold is not set.
		SvnSettings.set( Settings2.getInt( "svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 128 * 1024 ) );

		// The user agent is the build id, a dash and the build date in milliseconds.
		UserAgentSettings.setUserAgent( AppInfo2.getInstance().getBuildId() + "-" + AppInfo2.getInstance().getBuildDate().getTime() );

		SvnMessages.set( Settings2.getOptionalString( "svn.defaultCommitMessage" ) );
	}

	/**
	 * Certificate checks are turned off only when http.ssl.noVerify is set to true.
	 */
	private void configureSslVerification() {
		final boolean skipSslValidation = Settings2.getBoolean( "http.ssl.noVerify", false );
		if( skipSslValidation ) {
			SslSettings.disableVerification();
		}
	}

	/**
	 * Reuses the defaultConnectionLogging key, but here it defaults to whether debug checks are
	 * active; when off, a null stream goes to SshDebugLog and no log stream is added.
	 */
	private void configureSshLogging( AppLocations locations ) throws FileNotFoundException {
		final PrintStream sshDebug = Settings2.getBoolean( "defaultConnectionLogging", !DebugChecks.isDisabled() ) ? new PrintStream( new FileOutputStream( new File( locations.getSettingsRoot(), "git-ssh.log" ) ) ) : null;

		com.miratra.dvcs.transport.ssh.SshDebugLog.setStream( sshDebug );

		if( sshDebug != null ) {
			addLogStream( new StreamLogger( sshDebug, LogFormat.DEFAULT ) );
			sshDebug.flush();
		}
	}

	/**
	 * Commit-graph assertions follow the debug-check switch.
	 */
	private void configureRuntime() {
		TopologicalCommitGraph.setAssertionsEnabled( !DebugChecks.isDisabled() );
	}

	/**
	 * Default copies of eight settings files go in first, then at most one older settings folder
	 * is migrated.
	 */
	private boolean migrateOldSettings( AppLocations locations, File settingsDir, LicenseStore licenseStore ) {
		copyDefaultFile( "accelerators.xml", locations );
		copyDefaultFile( "credentials.xml", locations );
		copyDefaultFile( "hostingProviders.xml", locations );
		copyDefaultFile( "repositories.xml", locations );
		copyDefaultFile( "settings.xml", locations );
		copyDefaultFile( "tools.xml", locations );
		copyDefaultFile( "ui-config.xml", locations );
		copyDefaultFile( "ui-settings.xml", locations );

		// Candidate directories are tried newest first, and || stops at the first one that exists,
		// so at most one old directory is migrated. Only 6 and newer also migrate
		// norterex.properties. The result becomes firstRun, so it is true only when an older
		// directory was found. The older versions' settings folders lie beside this version's one.
		final File installDirectory = settingsDir.getParentFile();
		return migrateSettingsDir( new File( installDirectory, "8.1" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "8" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "7.2" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "7.1" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "7" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "6.5" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "6" ), settingsDir, true, licenseStore ) || migrateSettingsDir( new File( installDirectory, "5" ), settingsDir, false, licenseStore ) || migrateSettingsDir( new File( installDirectory, "4.6" ), settingsDir, false, licenseStore ) || migrateSettingsDir( new File( installDirectory, "4.5" ), settingsDir, false, licenseStore ) || migrateSettingsDir( new File( installDirectory, "4" ), settingsDir, false, licenseStore ) || migrateSettingsDir( new File( installDirectory, "3" ), settingsDir, false, licenseStore );
	}

	/**
	 * Returns false only when oldDir is not a folder; otherwise every listed file is migrated,
	 * including one older file name that is carried over as bugtracker-settings.xml, and the
	 * licence is imported, and true is returned whatever each single copy did.
	 */
	private boolean migrateSettingsDir( File oldDir, File settingsDir, boolean migratePreferences, LicenseStore licenseStore ) {
		if( !oldDir.isDirectory() ) {
			return false;
		}

		migrateFile( "passwords", oldDir, settingsDir );

		if( migratePreferences ) {
			migrateFile( "norterex.properties", oldDir, settingsDir );
		}
		migrateFile( "bugtracker-settings.xml", oldDir, settingsDir );

		migrateRenamedFile( new File( oldDir, "bucktracker-settings.xml" ), new File( settingsDir, "bugtracker-settings.xml" ) );

		migrateFile( "accelerators.xml", oldDir, settingsDir );
		migrateFile( "confirmations.xml", oldDir, settingsDir );
		migrateFile( "credentials.xml", oldDir, settingsDir );
		migrateFile( "hostingProviders.xml", oldDir, settingsDir );
		migrateFile( "notifications.xml", oldDir, settingsDir );
		migrateFile( "projects.xml", oldDir, settingsDir );
		migrateFile( "repositories.xml", oldDir, settingsDir );
		migrateFile( "repository-cache.xml", oldDir, settingsDir );
		migrateFile( "settings.xml", oldDir, settingsDir );
		migrateFile( "tools.xml", oldDir, settingsDir );
		migrateFile( "ui-config.xml", oldDir, settingsDir );
		migrateFile( "ui-settings.xml", oldDir, settingsDir );

		migrateLicense( oldDir, licenseStore );

		return true;
	}

	/**
	 * Imports only when the store accepts the old licence; IOException and LicenseException are
	 * ignored so migration still completes.
	 */
	private void migrateLicense( File oldDir, LicenseStore licenseStore ) {
		try {
			File oldLicense = new File( oldDir, "license" );
			if( licenseStore.canImport( oldLicense ) ) {
				licenseStore.importLicense( oldLicense );
			}
		} catch( IOException | LicenseException exc ) {
			// ignore
		}
	}

	/**
	 * The scheduled tasks share the runnable queue and notice centre used by the rest of startup.
	 */
	private void scheduleBackgroundTasks( SettingsContext settingsContext, NoticeCenter noticeCenter, GitSettings runnableQueue ) {
		final Settings3 settings = settingsContext.getSettings();
		runnableQueue.schedule( new ScheduledTasks( this, settings, runnableQueue, noticeCenter, settingsContext ) );
	}

	/**
	 * Asks only while the update check is DISABLED, and switches it on only if the user confirms.
	 */
	private static void askEnableUpdateCheck( @NotNull Settings3 settings ) {
		if( settings.getUpdateCheck().getMode() != UpdateCheckMode.DISABLED ) {
			return;
		}

		if( !Dialogs.confirm( DialogTitles.getDefault(), "Do you want to check for new versions automatically?", "The automatic check for updates has been disabled in the Preferences, probably done with an older version.", "Enable", false, GuiThread.getInstance().getNotifierFactory() ) ) {
			return;
		}
		settings.getUpdateCheck().setMode( UpdateCheckMode.ENABLED );
	}

	/**
	 * Checks only when the licence is VALID or unlimited. Downloads go to an updates folder in the
	 * settings root, and the checker's dialog is shown only when UpdateCheckerBuilder.build
	 * returns non-null; the port is -1 without a command server.
	 */
	private static void checkForUpdates( @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull GitSettings runnableQueue, @NotNull Settings3 settings, CommandServer commandServer ) {
		final CertificatePolicy sslSocketFactory = CertificatePolicy.DEFAULT;

		final NotifierFactory notifier = GuiThread.getInstance().getNotifierFactory();

		final LicenseStatus licenseStatus = licenseManager.getStatus( settings.getLicenseType(), true );
		if( licenseStatus == LicenseStatus.VALID || licenseManager.getLicenseInfo().isUnlimited() ) {
			// only check if either valid or version doesn't expire

			final LicenseInfo licenseInfo = licenseManager.getLicenseInfo();

			final String suggestionUrl = MainWindow.getUpdateUrl( licenseInfo, settings );

			final String suggestionSource = MainWindow.getUpdateSource( locations, commandServer != null ? commandServer.getPort() : -1, null );
			final StartupUpgrader upgrader = new StartupUpgrader( licenseInfo, runnableQueue, notifier );
			UpdateDialog.setDownloadDirectory( new File( locations.getSettingsRoot(), "updates" ) );

			final UpdateCheckerBuilder help = UpdateCheckerBuilder.build( suggestionUrl, sslSocketFactory, suggestionSource, upgrader, runnableQueue, notifier );

			if( help != null ) {
				new ModelBinding( help ).show();
			}
		}
	}

	private static VariableMap createVariableMap( AppLocations locations ) {
		final DefaultVariableMap result = new DefaultVariableMap();

		// Placeholders that settings paths may contain. ${norterex.app} is defined only when an
		// app directory exists.
		result.put( "${norterex.install}", locations.getAppRoot() );
		result.put( "${norterex.settings}", locations.getSettingsRoot() );

		final File appDir = locations.getAppDirectory();
		if( appDir != null ) {
			result.put( "${norterex.app}", appDir );
		}

		// "~" maps to Settings2.USER_HOME.
		result.put( "~", Settings2.USER_HOME );

		return result;
	}

	/**
	 * Walks only RootSettingsSource entries; for each Git dir with a merge type set, pull-rebase
	 * is written into that repository's config (true only for REBASE) and saved. An
	 * OperationException is logged and the next dir is tried.
	 */
	private static void convertRootSettings( RootSettingsList rootSettings, GitSettings2 repositorySettings, Logger2 logger ) {
		org.eclipse.jgit.util.FS fs = GitExecutor.detectFileSystem( repositorySettings.getGitExecutable() );
		for( SettingsSource source : rootSettings.getSources() ) {
			if( !(source instanceof RootSettingsSource) ) {
				continue;
			}

			for( File settingsGitDir : source.getGitDirs() ) {
				final MergeType mergeTypeSpec = rootSettings.getRepositoryMap().get( settingsGitDir ).getSettings().getMergeType();
				if( mergeTypeSpec == null ) {
					continue;
				}

				try {
					RepositoryConfig newSettings = RepositoryConfig.open( settingsGitDir, fs );
					newSettings.setPullRebase( mergeTypeSpec == MergeType.REBASE );

					logger.info( "Converting root settings for " + settingsGitDir + " to .git/norterex.config" );
					newSettings.save( false );
				} catch( OperationException ex ) {
					logger.warn( ex.getMessage() );
				}
			}
		}
	}

	/**
	 * Memory is shown in MiB; for example a 2147483648-byte maximum heap logs "Max memory: 2048m".
	 */
	private static void logSystemInfo( Logger2 logger ) {
		Diagnostics.logSystemProperties( logger, DiagnosticsLevel.DETAILED );
		logger.info( "Environment variables:" );
		Diagnostics.logEnvironment( logger, DiagnosticsLevel.DETAILED );
		Diagnostics.logClasspath( NorteRexMain.class.getClassLoader(), logger, DiagnosticsLevel.DETAILED );
		logger.info( "Max memory: " + Runtime.getRuntime().maxMemory() / (1024L * 1024L) + "m" );
		logger.info( "Max processors: " + Runtime.getRuntime().availableProcessors() );
	}

	/**
	 * Queues a TempDirWiper for the given list on the runnable queue.
	 */
	static void scheduleQueue( List backgroundQueue, GitSettings runnableQueue, Settings3 settings ) {
		runnableQueue.schedule( new TempDirWiper( backgroundQueue, settings ) );
	}

	/**
	 * Runs only while no executable is configured. The folder name depends on the platform, and
	 * other platforms return at once. The "executable" entry of deepgit.installation is used when
	 * it names an existing file; otherwise FileList.delete is called on that path. Read errors are
	 * logged.
	 */
	private static void installDeepGit( ExecutableSettings executableSettings, MenuVariables menuVariables, Logger2 logger ) {
		if( executableSettings.getExecutable() != null ) {
			return;
		}

		// DeepGit's folder lies beside the one that holds this program's settings folders (~/.deepgit beside ~/.norterex).
		File installDir = AppLocations.getSettingsBase();
		File parentDir = installDir.getParentFile();
		if( parentDir == null ) {
			return;
		}

		File deepGitDir;
		if( Platform.isWindows() || Platform.isMacOS() ) {
			deepGitDir = new File( parentDir, "DeepGit" );
		} else if( Platform.isLinux() ) {
			deepGitDir = new File( parentDir, ".deepgit" );
		} else {
			return;
		}

		File deepGitInstallation = new File( deepGitDir, "deepgit.installation" );
		if( !deepGitInstallation.isFile() ) {
			return;
		}

		try {
			Properties deepGitProperties = new Properties();
			try( FileInputStream is = new FileInputStream( deepGitInstallation ) ) {
				deepGitProperties.load( is );
			}

			String executablePath = deepGitProperties.getProperty( "executable" );
			if( executablePath != null ) {
				File executableFile = new File( executablePath );
				if( executableFile.isFile() ) {
					executableSettings.setExecutable( executableFile );

					// The action goes right after PRECEDING_ACTION, e.g. found at index 3 it is
					// inserted at 4; nothing is inserted when that action is missing (-1) or
					// DEEPGIT_ACTION is already present.
					int index = menuVariables.indexOf( MenuActions.PRECEDING_ACTION );
					if( index >= 0 && menuVariables.indexOf( MenuActions.DEEPGIT_ACTION ) < 0 ) {
						menuVariables.insert( index + 1, MenuActions.DEEPGIT_ACTION );
					}
				} else {
					FileList.delete( executableFile );
				}
			}
		} catch( IOException exc ) {
			logger.warn( exc.getMessage(), exc );
		}
	}
}
