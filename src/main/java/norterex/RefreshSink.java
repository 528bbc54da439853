/*
 * Command listener that accepts refresh requests for one path or a collection of paths, each with
 * a refresh mode and a monitored flag.
 */
package norterex;

import java.util.Collection;

public interface RefreshSink extends CommandListener {
	void refreshPath(final RepoPath path, final RefreshMode refreshKind, final boolean monitored);
	void refreshPaths(final Collection paths, final RefreshMode refreshKind, final boolean monitored);
}
