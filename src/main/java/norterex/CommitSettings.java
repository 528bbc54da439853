package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * The message a commit is made with; an amend without message keeps the message of HEAD.
 */
public final class CommitSettings {
	private final String message;

	public CommitSettings(String message) {
		this.message = message;
	}

	public String getMessage(GraphRequest request, boolean amend) throws OperationException {
		if (!amend || !message.isEmpty()) {
			return message;
		}
		Repository repository = request.getRepository().getJGitRepository();
		try (RevWalk walk = new RevWalk(repository)) {
			return walk.parseCommit(repository.resolve("HEAD")).getFullMessage();
		}
		catch (IOException ex) {
			throw new OperationException("Can't read the message of HEAD.", ex);
		}
	}

	/** After the commit, the prepared merge and squash messages are used up. */
	public void finish(GraphRequest request) throws OperationException {
		Repository repository = request.getRepository().getJGitRepository();
		try {
			repository.writeMergeCommitMsg(null);
			repository.writeSquashCommitMsg(null);
		}
		catch (IOException ex) {
			throw new OperationException(ex);
		}
	}
}
