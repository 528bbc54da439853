package norterex;

import org.eclipse.jgit.lib.ObjectId;

/**
 * Conversions of commits.
 */
final class CommitUtil {
	private CommitUtil() {
	}

	/** The plain object id of the commit, for lookups in the object database. */
	static ObjectId resolve(Commit commit) {
		return commit.toObjectId();
	}
}
