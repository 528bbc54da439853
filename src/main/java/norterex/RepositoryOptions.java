package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.jetbrains.annotations.NotNull;

/**
 * Command-line options that would need the settings (loaded through settingsLoader) and end the
 * process without GUI. NorteRex's command line names none, so none is registered or handled.
 */
public final class RepositoryOptions {
	public void configureOptions( @NotNull OptionParser parser ) {
	}

	/** True if an option was handled (the caller then returns). */
	public boolean parseOptions( @NotNull OptionSet options, @NotNull DeferredAction settingsLoader, File cwd ) {
		return false;
	}
}
