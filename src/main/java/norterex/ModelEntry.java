package norterex;

import java.io.File;

/** An entry of the repositories model: a repository root that may be loaded yet. */
public interface ModelEntry {
	File getRoot();

	boolean isLoaded();
}
