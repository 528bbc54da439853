package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Base of a command-line program: parses the arguments, handles the special options that print
 * the usage, and offers the startup steps (settings files, logging, display, licence checks).
 */
public abstract class CommandLineApplication {
	private final String name;
	private final String[] args;
	private OptionParser parser;
	private OptionSpec helpOption;

	protected CommandLineApplication( @NotNull String name, @NotNull String[] args ) {
		this.name = name;
		this.args = args;
		InstallConfig.init( name );
	}

	/** Parses the arguments and runs; wrong arguments print the error and the usage (exit 1). */
	public final void start() {
		parser = new OptionParser();
		configureOptions( parser );
		final OptionSet options;
		try {
			options = parser.parse( args );
		} catch( OptionException exc ) {
			System.err.println( exc.getMessage() );
			printUsage();
			System.exit( 1 );
			return;
		}
		run( options );
	}

	protected void configureOptions( @NotNull OptionParser parser ) {
		helpOption = parser.acceptsAll( Arrays.asList( "?", "h", "help" ), "print this help" ).forHelp();
	}

	protected abstract void run( @NotNull OptionSet options );

	/** True for an option whose only job is to print the usage. */
	protected boolean handleSpecialOption( @NotNull OptionSet options ) {
		return options.has( helpOption );
	}

	protected void printUsage() {
		System.out.println( "Usage: " + name + " [options] [path or URL]" );
		try {
			parser.printHelpOn( System.out );
		} catch( IOException exc ) {
			System.err.println( exc.getMessage() );
		}
	}

	/** Exits with 1 if the running Java is older than the given version ("1.8" or "17"). */
	protected void requireJavaVersion( @NotNull String version ) {
		final String[] parts = version.split( "\\." );
		final int required = Integer.parseInt( parts[0].equals( "1" ) && parts.length > 1 ? parts[1] : parts[0] );
		if( Runtime.version().feature() < required ) {
			System.err.println( name + " requires Java " + version + " or newer, but runs with " + Runtime.version() + "." );
			System.exit( 1 );
		}
	}

	protected void showStartupMessage( @NotNull AppLocations locations, @NotNull Logger2 logger ) {
		logger.info( "starting " + name + " (settings " + locations.getSettingsRoot() + ")" );
	}

	/**
	 * Creates the display on this thread. With tracking (development), the number of undisposed
	 * resources is written to the handles file of the settings directory when the display ends.
	 */
	@NotNull
	protected Display createDisplay( @NotNull AppLocations locations, @NotNull String handlesFileName, boolean tracking, boolean makeDefault, @NotNull Logger2 logger ) {
		final DeviceData data = new DeviceData();
		data.tracking = tracking;
		final Display display = makeDefault ? new Display( data ) : Display.getDefault();
		if( tracking ) {
			display.disposeExec( () -> {
				final int count = display.getDeviceData().objects != null ? display.getDeviceData().objects.length : 0;
				try {
					Files.write( new File( locations.getSettingsRoot(), handlesFileName ).toPath(), (count + " handles\n").getBytes() );
				} catch( IOException exc ) {
					logger.warn( exc.getMessage() );
				}
			} );
		}
		logger.info( "display created (" + SWT.getPlatform() + " " + SWT.getVersion() + ")" );
		// Dialogs before the main window (licence, setup) belong to no window.
		com.miratra.common.gui.Dispatch.getInstance().setEdtContext( com.miratra.q.gui.GuiThread.getInstance().getNotifierFactory() );
		return display;
	}

	private boolean masterPasswordAsked;

	/** Asks for the master password of the password store while it is locked; Cancel skips. */
	protected void askMasterPassword() {
		while( PasswordStore.isLocked() ) {
			masterPasswordAsked = true;
			final String password = promptPassword( "Enter the master password to unlock the stored passwords:" );
			if( password == null || PasswordStore.unlock( password.toCharArray() ) ) {
				return;
			}
		}
	}

	/** Shows the hint about the master password, only after it was asked for. */
	protected void showMasterPasswordHint( String message ) {
		if( masterPasswordAsked ) {
			Messages.show( message );
		}
	}

	private static String promptPassword( String message ) {
		final Shell shell = new Shell( Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( AppInfo.getName() );
		shell.setLayout( new GridLayout( 2, false ) );
		new Label( shell, SWT.WRAP ).setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
		((Label)shell.getChildren()[0]).setText( message );
		final Text text = new Text( shell, SWT.BORDER | SWT.PASSWORD );
		text.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
		final String[] result = new String[1];
		final Button ok = new Button( shell, SWT.PUSH );
		ok.setText( "OK" );
		ok.addListener( SWT.Selection, e -> {
			result[0] = text.getText();
			shell.dispose();
		} );
		final Button cancel = new Button( shell, SWT.PUSH );
		cancel.setText( "Cancel" );
		cancel.addListener( SWT.Selection, e -> shell.dispose() );
		shell.setDefaultButton( ok );
		shell.pack();
		WarningDialog.runModal( shell );
		return result[0];
	}

	protected void setupDisplayFonts( @NotNull Display display, @NotNull Logger2 logger ) {
		final FontData font = display.getSystemFont().getFontData()[0];
		logger.info( "system font: " + font.getName() + " " + font.getHeight() + "pt, DPI " + display.getDPI().y );
	}

	/** Applies the user's font size, if set, as the default font of new shells. */
	protected void setupFonts( @NotNull Display display, @NotNull FontSettings fontSettings ) {
		final Integer height = fontSettings.getFontSize();
		if( height == null ) {
			return;
		}
		final FontData data = display.getSystemFont().getFontData()[0];
		data.setHeight( height );
		final Font font = new Font( display, data );
		DisplayResources.register( font );
		display.addListener( SWT.Skin, event -> {
			if( event.widget instanceof Shell ) {
				((Shell)event.widget).setFont( font );
			}
		} );
	}

	/** Lets JNA unpack its native library into the settings directory instead of the temp dir. */
	protected void setupJna( @NotNull File settingsDir, @NotNull Logger2 logger ) {
		final File jnaDir = new File( settingsDir, "jna" );
		jnaDir.mkdirs();
		System.setProperty( "jna.tmpdir", jnaDir.getAbsolutePath() );
		System.setProperty( "jna.nosys", "true" );
		logger.info( "JNA directory: " + jnaDir );
	}

	/** Copies a file of the defaults root into the settings root unless it is there already. */
	protected void copyDefaultFile( @NotNull String fileName, @NotNull AppLocations locations ) {
		copySettingsFile( new File( locations.getDefaultsRoot(), fileName ), new File( locations.getSettingsRoot(), fileName ), false );
	}

	protected void copySettingsFile( @NotNull File source, @NotNull File target, boolean replace ) {
		if( !source.isFile() || target.exists() && !replace ) {
			return;
		}
		try {
			Files.copy( source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING );
		} catch( IOException exc ) {
			System.err.println( "Could not copy " + source + " to " + target + ": " + exc.getMessage() );
		}
	}

	/** Configures java.util.logging from a properties resource, or from the settings root's copy. */
	protected void setupFile( @NotNull AppLocations locations, @NotNull String resource ) {
		final File file = new File( locations.getSettingsRoot(), new File( resource ).getName() );
		try( java.io.InputStream in = file.isFile() ? new java.io.FileInputStream( file ) : CommandLineApplication.class.getResourceAsStream( resource ) ) {
			if( in != null ) {
				java.util.logging.LogManager.getLogManager().readConfiguration( in );
			}
		} catch( IOException exc ) {
			System.err.println( "Could not read logging configuration " + resource + ": " + exc.getMessage() );
		}
	}

	protected void migrateFile( @NotNull String fileName, @NotNull File oldDir, @NotNull File settingsDir ) {
		migrateRenamedFile( new File( oldDir, fileName ), new File( settingsDir, fileName ) );
	}

	/** Copies an old settings file; the migrated one replaces a copied default. */
	protected void migrateRenamedFile( @NotNull File oldFile, @NotNull File newFile ) {
		copySettingsFile( oldFile, newFile, true );
	}

	/** The stream also receives every log record of this process. */
	protected void addLogStream( @NotNull StreamLogger stream ) {
		LogManager.getInstance().addStream( stream );
		java.util.logging.Logger.getLogger( "" ).addHandler( new java.util.logging.Handler() {
			@Override
			public void publish( java.util.logging.LogRecord record ) {
				stream.log( String.valueOf( record.getLoggerName() ), String.valueOf( record.getMessage() ) );
			}

			@Override
			public void flush() {
				stream.flush();
			}

			@Override
			public void close() {
				stream.flush();
			}
		} );
	}

	/** SVNKit logs through java.util.logging; only warnings unless connection logging is on. */
	protected void configureSvnkitLogging() {
		final boolean verbose = Settings2.getBoolean( "defaultConnectionLogging", false );
		for( String logger : new String[] {"svnkit", "svnkit-network", "svnkit-wc", "svnkit-cli"} ) {
			java.util.logging.Logger.getLogger( logger ).setLevel( verbose ? java.util.logging.Level.FINEST : java.util.logging.Level.WARNING );
		}
	}

	protected void checkLicense( @NotNull LicenseInfo info, LicenseType licenseType ) {
		LoggerFactory.get( "norterex.license" ).info( "license: " + LicenseType.describe( licenseType, info ) + (info.getValidUntil() != null ? ", valid until " + info.getValidUntil() : "") );
	}

	/** Reminds of the evaluation's end in its last week. */
	protected void checkLicenseState( @NotNull LicenseInfo info, @NotNull LicenseStatusSource statusSource, @NotNull NoticeCenter noticeCenter ) {
		if( !info.isEvaluation() || info.getValidUntil() == null ) {
			return;
		}
		final long daysLeft = (info.getValidUntil().getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
		if( daysLeft < 7 ) {
			Messages.show( "Your evaluation of " + AppInfo.getName() + " ends in " + (daysLeft + 1) + " day(s)." );
		}
	}

	/** Logs when the licence setup changed the status that was found at start. */
	protected void checkLicenseStatus( @NotNull AppInfo2 appInfo, @NotNull LicenseStatus initialStatus, @NotNull LicenseStatusSource statusSource, @NotNull NoticeCenter noticeCenter ) {
		if( initialStatus.requiresLicense() ) {
			LoggerFactory.get( "norterex.license" ).info( "license set up for " + appInfo.getVersionString() + " (was " + initialStatus + ")" );
		}
	}

	/** Tells about repository settings that loading had to drop from the settings files. */
	protected void addNotices( @NotNull NoticeCenter noticeCenter, @NotNull java.util.Set<?> droppedRepositorySettings ) {
		for( Object entry : droppedRepositorySettings ) {
			LoggerFactory.get( "norterex.settings" ).warn( "repository settings dropped: " + entry );
		}
	}
}
