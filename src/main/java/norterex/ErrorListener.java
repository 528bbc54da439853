package norterex;

import java.io.File;
import java.util.List;

/**
 * Hears of each Git command line as it starts, in its working directory.
 */
public interface ErrorListener {
	/** Writes the commands to the command log. */
	ErrorListener DEFAULT = CommandOutputListener.DEFAULT;

	void onStart(File workingDirectory, List command);
}
