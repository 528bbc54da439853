/*
 * One tracked path split into segments, with per-level caches and a presence flag that stays null
 * until known.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

class PathEntry {

	final String[] path;
	ObjectId[] ids;
	FileMode[] modes;
	Boolean present;

	public PathEntry(String[] path) {
		this.path = path;
	}
}
