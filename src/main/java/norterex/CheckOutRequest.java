package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Checking out a local branch that tracks remoteBranch: decides whether the local branch has
 * diverged from it or is only behind it.
 */
class CheckOutRequest {
	final CheckOutAction parent;
	final Branch remoteBranch;
	final ContentKey contentKey;

	CheckOutRequest(@NotNull CheckOutAction parent, @NotNull Branch remoteBranch, @NotNull ContentKey contentKey) {
		this.parent = parent;
		this.remoteBranch = remoteBranch;
		this.contentKey = contentKey;
	}

	/**
	 * The display-thread step for checking out branch: ask if diverged, offer a fast-forward if
	 * behind, else check out.
	 */
	@NotNull
	EdtAction createHandler(@NotNull Repository repository, @NotNull Branch branch) throws OperationException {
		try (RevWalk walk = new RevWalk(repository)) {
			ObjectId localId = repository.resolve(branch.getFullName());
			ObjectId remoteId = repository.resolve(remoteBranch.getFullName());
			if (localId == null || remoteId == null || localId.equals(remoteId)) {
				return new DivergedBranchHandler(this, false, branch, false);
			}
			RevCommit local = walk.parseCommit(localId);
			RevCommit remote = walk.parseCommit(remoteId);
			boolean behind = walk.isMergedInto(local, remote);
			boolean ahead = walk.isMergedInto(remote, local);
			return new DivergedBranchHandler(this, !behind && !ahead, branch, behind);
		} catch (IOException e) {
			throw new OperationException(e);
		}
	}
}
