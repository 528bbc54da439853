/*
 * Repository problem with free text: describe writes the repository prefix with the true flag,
 * then the stored message as given.
 */
package norterex;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class SimpleWarning extends RepositoryProblem {
	final RepoPath repo;
	final String message;
	final RepositoryModelManager owner;

	SimpleWarning(RepositoryModelManager owner, RepoPath repo, String message) {
		super(owner, null);
		this.owner = owner;
		this.repo = repo;
		this.message = message;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, true);
		out.append(message);
	}
}
