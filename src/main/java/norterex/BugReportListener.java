package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Sends each bug report that ErrorReporting writes, from the background queue of the BugStatusConfig.
 */
class BugReportListener {
	private final BugReportConfig config;

	final NorteRexMain owner;

	BugReportListener( NorteRexMain owner, GitSettings runnableQueue ) {
		this.owner = owner;
		config = new BugStatusConfig( owner, runnableQueue );
	}

	/** Sends the report unless the Preferences turned automatic sending off: then it waits for "Send Pending Reports". */
	void reportWritten( @NotNull File report ) {
		if( !config.isTestMode() && BugReporting.getSettings().getBoolean( "sendAutomatically", true ) ) {
			config.getSettings().schedule( () -> BugReporter.send( report ) );
		}
	}
}
