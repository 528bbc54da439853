/*
 * Wraps a JGit object id as a commit; getId, getHash, getSha and toString each return its
 * 40-hex-digit name.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;

/**
 * The id of a commit (its SHA-1).
 */
public class Commit extends ObjectId {

	public Commit(AnyObjectId id) {
		super(id);
	}

	public String getId() {
		return name();
	}

	public String getHash() {
		return name();
	}

	public String getSha() {
		return name();
	}

	@Override
	public String toString() {
		return name();
	}
}
