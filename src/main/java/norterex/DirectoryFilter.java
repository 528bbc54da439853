package norterex;

import java.nio.file.Path;

/** Decides which directories the file monitor leaves out and which files change that decision. */
public interface DirectoryFilter {
	/** Matches nothing: every directory is monitored. */
	PathMatcher NO_MATCHER = path -> false;

	PathMatcher createMatcher(Path root);

	/** Whether a change of this file can change what the matchers match. */
	boolean isIgnoreFile(Path path);
}
