/*
 * Keeps what init sets in static volatile fields and uses it in send, which POSTs one report
 * file's bytes to the handler URL with version and build in the query. init must run before send,
 * because send uses the logger that init stores.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends bug reports to the vendor's bug report handler; without one (reports off) it only logs.
 */
public final class BugReporter {
	private static volatile String version;
	private static volatile int buildNumber;
	private static volatile Logger2 logger;
	private static volatile String handlerUrl;
	private static volatile boolean deleteAfterSend = true;

	private BugReporter() {
	}

	public static void init( @NotNull String versionString, int build, @NotNull Logger2 rootLogger, @Nullable String url, @NotNull GitSettings runnableQueue, boolean keepReports ) {
		version = versionString;
		buildNumber = build;
		logger = rootLogger;
		// "bugReport.url" sends the reports elsewhere, e.g. to a server on this machine.
		handlerUrl = url != null ? Settings2.getString( "bugReport.url", url ) : null;
		// With keepReports true, sent reports stay on disk; by default a report is deleted after a
		// successful send.
		deleteAfterSend = !keepReports;
	}

	static void send( @NotNull File report ) {
		// A null url passed to init leaves handlerUrl null, so reports are only logged and stay in
		// place.
		if( handlerUrl == null ) {
			logger.info( "bug report written to " + report );
			return;
		}
		try {
			// For version "1.0" and build 42 the request goes to handlerUrl followed by
			// "?version=1.0&build=42".
			final HttpURLConnection connection = (HttpURLConnection)new URL( handlerUrl + "?version=" + version + "&build=" + buildNumber ).openConnection();
			try {
				connection.setDoOutput( true );
				connection.setRequestMethod( "POST" );
				try( OutputStream out = connection.getOutputStream() ) {
					out.write( Files.readAllBytes( report.toPath() ) );
				}
				// The file is deleted only on HTTP 200; any other status keeps it for a later Send
				// Pending Reports.
				if( connection.getResponseCode() == HttpURLConnection.HTTP_OK && deleteAfterSend ) {
					Files.delete( report.toPath() );
				}
			} finally {
				connection.disconnect();
			}
		} catch( IOException exc ) {
			// Failures are logged and not rethrown, so the report stays on disk and the caller
			// sees no exception.
			logger.warn( "could not send bug report " + report + ": " + exc.getMessage() );
		}
	}
}
