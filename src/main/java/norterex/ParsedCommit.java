/*
 * A commit that also carries the path entries tracked for it during the walk.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;

public class ParsedCommit extends RevCommit {
	PathEntry[] paths = new PathEntry[0];

	public ParsedCommit(AnyObjectId id) {
		super(id);
	}
}
