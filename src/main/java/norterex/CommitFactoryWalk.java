/*
 * A revision walk that creates its commit objects through the owning simplifier's factory. The
 * factory's result is cast to RevCommit, so the factory must return one.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

class CommitFactoryWalk extends RevWalk {

	final HistorySimplifier owner;

	CommitFactoryWalk(HistorySimplifier owner, Repository repository) {
		super(repository);
		this.owner = owner;
	}

	@Override
	protected RevCommit createCommit(AnyObjectId id) {
		return (RevCommit) owner.commitFactory.createCommit(id);
	}
}
