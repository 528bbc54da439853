/*
 * Runs the given hg executable with "config" and keeps each name=value line it prints under the
 * dotted name, so getValue can find a setting by section and key. load must run before getValue.
 * It fills and returns this same instance, and a later load adds to or overwrites the values.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mercurial's configuration as "hg config" prints it.
 */
public final class MercurialConfig {
	private final File executable;
	private final Map<String, String> values = new HashMap<>();

	public MercurialConfig( @NotNull File executable, @NotNull GitSettings runnableQueue ) {
		this.executable = executable;
	}

	/** Reads the configuration, of the given repository or (null) the user's. */
	@NotNull
	public MercurialConfig load( @Nullable File repository ) throws OperationException {
		// Error output is merged into standard output and goes through the same parse.
		final ProcessBuilder builder = new ProcessBuilder( executable.getPath(), "config" ).redirectErrorStream( true );
		if( repository != null ) {
			builder.directory( repository );
		}
		try {
			final Process process = builder.start();
			try( BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream(), StandardCharsets.UTF_8 ) ) ) {
				for( String line; (line = reader.readLine()) != null; ) {
					final int equals = line.indexOf( '=' );
					// Lines without '=' or starting with one are skipped; only the first '='
					// splits, so "ui.x=a=b" stores key "ui.x" with value "a=b".
					if( equals > 0 ) {
						values.put( line.substring( 0, equals ), line.substring( equals + 1 ) );
					}
				}
			}
			// A non-zero exit throws even though the values already read stay stored.
			if( process.waitFor() != 0 ) {
				throw new OperationException( executable + " config failed" );
			}
		} catch( IOException exc ) {
			throw new OperationException( exc.getMessage() );
		} catch( InterruptedException exc ) {
			// Restores the interrupt flag before turning the interruption into an
			// OperationException.
			Thread.currentThread().interrupt();
			throw new OperationException( "interrupted" );
		}
		return this;
	}

	@Nullable
	public String getValue( @NotNull String section, @NotNull String key ) {
		return values.get( section + "." + key );
	}
}
