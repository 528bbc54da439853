package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.jetbrains.annotations.NotNull;

/**
 * Other command-line options that would be answered without starting the GUI. NorteRex's command
 * line names none, so none is registered or handled.
 */
public final class GuiOptions {
	public void configureOptions( @NotNull OptionParser parser ) {
	}

	/** True if an option was handled (the caller then returns). */
	public boolean handle( @NotNull OptionSet options, @NotNull AppLocations locations, File cwd ) {
		return false;
	}
}
