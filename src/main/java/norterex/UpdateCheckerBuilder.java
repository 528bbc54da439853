package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The startup update check: asks the update URL for the newest version (properties "version" and
 * "url", optional "date" yyyy-MM-dd and "token") and, if it is newer, becomes the update dialog's
 * model. The upgrader decides whether the licence covers the version's date and takes the
 * settings over before the updater installs it.
 */
final class UpdateCheckerBuilder implements ModelController {
	private final String version;
	private final String downloadUrl;
	private final UpgradeCallback upgrader;
	private final GitSettings runnableQueue;
	private final NotifierFactory notifier;
	private final boolean covered;

	private UpdateCheckerBuilder( @NotNull String version, @NotNull String downloadUrl, boolean covered, @NotNull UpgradeCallback upgrader, @NotNull GitSettings runnableQueue, @NotNull NotifierFactory notifier ) {
		this.version = version;
		this.covered = covered;
		this.downloadUrl = downloadUrl;
		this.upgrader = upgrader;
		this.runnableQueue = runnableQueue;
		this.notifier = notifier;
	}

	/** Null if the check fails or there is no newer version. */
	@Nullable
	static UpdateCheckerBuilder build( @NotNull String url, @NotNull CertificatePolicy certificatePolicy, @NotNull String source, @NotNull UpgradeCallback upgrader, @NotNull GitSettings runnableQueue, @NotNull NotifierFactory notifier ) {
		final Properties answer = new Properties();
		try {
			final HttpURLConnection connection = (HttpURLConnection)new URL( url + (url.contains( "?" ) ? "&" : "?") + "source=" + URLEncoder.encode( source, StandardCharsets.UTF_8 ) ).openConnection();
			connection.setConnectTimeout( 10000 );
			connection.setReadTimeout( 10000 );
			try( InputStream in = connection.getInputStream() ) {
				answer.load( in );
			}
			final String version = answer.getProperty( "version" );
			if( version == null || CheckForUpdatesAction.compareVersions( version, AppInfo2.getInstance().getVersion() ) <= 0 ) {
				return null;
			}
			final String date = answer.getProperty( "date" );
			final boolean covered = date == null || upgrader.isDateAccepted( answer.getProperty( "token", "" ), new SimpleDateFormat( "yyyy-MM-dd" ).parse( date ) );
			return new UpdateCheckerBuilder( version, answer.getProperty( "url", url ), covered, upgrader, runnableQueue, notifier );
		} catch( IOException | ParseException exc ) {
			LoggerFactory.get( "norterex.update" ).warn( "update check failed: " + exc.getMessage() );
			return null;
		}
	}

	/** Shows the update dialog for the new version, or that the licence does not cover it. */
	@Override
	public boolean show() {
		if( !covered ) {
			Dialogs.showMessage( AppInfo.getName() + " " + version, "Version " + version + " is available.", "Your license does not cover this version.", false, notifier );
			return false;
		}
		final UpdateDialog dialog = new UpdateDialog();
		dialog.setTitle( AppInfo.getName() + " " + version );
		dialog.setBeforeInstall( () -> upgrader.upgrade( AppInfo2.getInstance().getVersion(), version.split( "\\." )[0], 0, StatusSink.SILENT ) );
		dialog.show( "Version " + version + " is available.", downloadUrl );
		return true;
	}

	@NotNull
	public String getVersion() {
		return version;
	}

	@NotNull
	public String getDownloadUrl() {
		return downloadUrl;
	}
}
