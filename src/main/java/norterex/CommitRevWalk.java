/*
 * Walks commits as CommitWithTree objects and counts how many commits next has returned so far.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * A RevWalk whose commits are CommitWithTree and which counts the commits it returns.
 */
public class CommitRevWalk extends RevWalk {
	/**
	 * Counts only the non-null results of next, so the null that ends the walk is not counted;
	 * nothing here resets it.
	 */
	private int count;

	public CommitRevWalk(JGitRepository repository) {
		super(repository.getRepository());
	}

	@Override
	protected RevCommit createCommit(AnyObjectId id) {
		return new CommitWithTree(id);
	}

	@Override
	public RevCommit next() throws IOException {
		RevCommit commit = super.next();
		if (commit != null) {
			count++;
		}
		return commit;
	}

	public int getCount() {
		return count;
	}
}
