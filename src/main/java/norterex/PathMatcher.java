package norterex;

import java.nio.file.Path;

/**
 * Decides whether a file system path is matched, e.g. left out of file monitoring.
 */
public interface PathMatcher {
	boolean matches(Path path);
}
