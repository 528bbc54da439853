package norterex;

import java.io.File;

/**
 * Tells whether a repository has uncommitted changes that a merge would touch.
 */
public interface PendingChanges {
	boolean hasPendingChanges(File directory);
}
