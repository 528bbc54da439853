package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Command-line options that need the settings and end the process without GUI.
 */
public final class RepositoryOptions {
	private OptionSpec checkSettingsOption;

	public void configureOptions( @NotNull OptionParser parser ) {
		checkSettingsOption = parser.accepts( "check-settings", "load the settings, report whether they are readable and exit" );
	}

	/** True if an option was handled (the caller then returns). */
	public boolean parseOptions( @NotNull OptionSet options, @NotNull DeferredAction settingsLoader, File cwd ) {
		if( !options.has( checkSettingsOption ) ) {
			return false;
		}
		try {
			settingsLoader.run();
			System.out.println( "Settings are readable." );
		} catch( Exception exc ) {
			System.err.println( "Settings could not be loaded: " + exc.getMessage() );
			System.exit( 1 );
		}
		return true;
	}
}
