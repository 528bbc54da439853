package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * A walked commit that can build the log's CommitEntry of itself.
 */
public class CommitWithTree extends RevCommit {

	public CommitWithTree(AnyObjectId id) {
		super(id);
	}

	/** Parses the body through walk when the walker dropped it; path is the log's root path. */
	public CommitEntry toCommitEntry(RepoPath path, RebaseCallbacks refs, RevWalk walk) throws IOException {
		if (getRawBuffer() == null) {
			walk.parseBody(this);
		}
		List<Commit> parents = new ArrayList<>();
		for (RevCommit parent : getParents()) {
			parents.add(ObjectIds.toCommit(parent));
		}
		return new CommitEntry(ObjectIds.toCommit(this), parents, getCommitTime(), CommitListing.create(this), Collections.emptyList(), Collections.singletonList(path));
	}
}
