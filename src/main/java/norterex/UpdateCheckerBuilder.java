package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The startup update check: asks the update URL for the newest version (properties "version" and
 * "url") and, if it is newer, becomes the update dialog's model; the upgrader installs it.
 */
final class UpdateCheckerBuilder implements ModelController {
	private final String version;
	private final String downloadUrl;
	private final UpgradeCallback upgrader;
	private final GitSettings runnableQueue;
	private final NotifierFactory notifier;

	private UpdateCheckerBuilder( @NotNull String version, @NotNull String downloadUrl, @NotNull UpgradeCallback upgrader, @NotNull GitSettings runnableQueue, @NotNull NotifierFactory notifier ) {
		this.version = version;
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
		} catch( IOException exc ) {
			LoggerFactory.get( "norterex.update" ).warn( "update check failed: " + exc.getMessage() );
			return null;
		}
		final String version = answer.getProperty( "version" );
		if( version == null || version.compareTo( AppInfo2.getInstance().getVersionString() ) <= 0 ) {
			return null;
		}
		return new UpdateCheckerBuilder( version, answer.getProperty( "url", url ), upgrader, runnableQueue, notifier );
	}

	/** Shows the update dialog for the new version. */
	@Override
	public boolean show() {
		final UpdateDialog dialog = new UpdateDialog();
		dialog.setTitle( AppInfo.getName() + " " + version );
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
