/*
 * Builds the commit object that a revision walk uses for an object id.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;

public interface CommitFactory {

	Object createCommit(AnyObjectId id);
}
