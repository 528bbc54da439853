package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Other command-line options that are answered without starting the GUI.
 */
public final class GuiOptions {
	private OptionSpec versionOption;

	public void configureOptions( @NotNull OptionParser parser ) {
		versionOption = parser.accepts( "version", "print the version and the settings directory and exit" );
	}

	/** True if an option was handled (the caller then returns). */
	public boolean handle( @NotNull OptionSet options, @NotNull AppLocations locations, File cwd ) {
		if( !options.has( versionOption ) ) {
			return false;
		}
		System.out.println( AppInfo.getName() + " " + AppInfo2.getInstance().getVersionString() );
		System.out.println( "settings: " + locations.getSettingsRoot() );
		return true;
	}
}
