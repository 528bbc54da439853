/*
 * Posts the user's name, e-mail and the program version to the configured licence server as a
 * form. A 200 response body is written to a temporary file and handed to the licence store's
 * import, which verifies it. Any other response is turned into a LicenseException carrying the
 * server's error text. The class also creates the licence dialog, which calls request and reaches
 * the licence manager and type through the getters.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the licence server (setting licenseServerUrl) for a licence and imports the answer. The
 * server decides; a refusal leaves the licence state unchanged.
 */
public final class LicenseRequest implements ControllerCreator {
	private final String serverUrl;
	private final LicenseManager licenseManager;
	private final LicenseType licenseType;
	private final ProxySettings proxySettings;
	private final LicenseStore store;
	private final AppInfo2 appInfo;

	public LicenseRequest( @NotNull String serverUrl, @NotNull LicenseManager licenseManager, LicenseType licenseType, ProxySettings proxySettings, @NotNull GitSettings runnableQueue, @NotNull ObjectBinding licenseSettings, @NotNull LicenseStore store, @NotNull AppInfo2 appInfo, @NotNull LicenseStatusSource statusSource ) {
		this.serverUrl = serverUrl;
		this.licenseManager = licenseManager;
		this.licenseType = licenseType;
		this.proxySettings = proxySettings;
		this.store = store;
		this.appInfo = appInfo;
	}

	/** Sends name and e-mail; imports the licence the server returns, else throws its answer. */
	public void request( @NotNull String name, @NotNull String email ) throws IOException, LicenseException {
		// A new connection per request; the body is written before the response code is read.
		final HttpURLConnection connection = (HttpURLConnection)new URL( serverUrl ).openConnection();
		connection.setDoOutput( true );
		connection.setRequestMethod( "POST" );
		try( OutputStream out = connection.getOutputStream() ) {
			// Every value is URL-encoded as UTF-8, e.g. a space in the name becomes "+".
			out.write( ("name=" + URLEncoder.encode( name, "UTF-8" ) + "&email=" + URLEncoder.encode( email, "UTF-8" ) + "&version=" + URLEncoder.encode( appInfo.getVersionString(), "UTF-8" )).getBytes( StandardCharsets.UTF_8 ) );
		}
		if( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
			final InputStream error = connection.getErrorStream();
			// The server's error body becomes the message shown in the dialog; without one, the
			// HTTP status code is reported.
			throw new LicenseException( error != null ? new String( error.readAllBytes(), StandardCharsets.UTF_8 ) : "The license server refused the request (" + connection.getResponseCode() + ")." );
		}
		// The answer goes through a file because the store imports licences from files.
		final File file = File.createTempFile( "license", ".tmp" );
		try( InputStream in = connection.getInputStream() ) {
			Files.copy( in, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
			// The import verifies the signature, so an unsigned answer ends in a LicenseException.
			store.importLicense( file );
		} finally {
			// The temporary file is removed whether the import succeeded or failed.
			file.delete();
		}
	}

	/** The licence dialog for the given licence status. */
	@NotNull
	@Override
	public Controller create( @NotNull CreationContext status, @Nullable Shell owner, @NotNull EdtContext parent ) {
		// Each call builds a fresh dialog tied to this request.
		return new LicenseDialog( this, status, owner, parent );
	}

	@NotNull
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public ProxySettings getProxySettings() {
		return proxySettings;
	}
}
