/*
 * Repository problem telling the user that the repository was cloned without support for all
 * properties, so merges may miss property changes, and asking for a re-clone; describeRepository
 * gets false here.
 */
package norterex;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class LossyCloneWarning extends RepositoryProblem {
	final RepoPath repo;
	final RepositoryProblemReporter context;

	LossyCloneWarning(RepositoryProblemReporter context, RepoPath repo) {
		super(context.owner, null);
		this.context = context;
		this.repo = repo;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, false);
		out.append("has been cloned without support for all properties what may result in lossy merges (property changes might be missed). Please re-clone the repository to have the Merge functionality working properly.");
	}
}
