/*
 * Repository problem reporting that more than one remote, Git or SVN, is defined; it writes the
 * repository prefix with the false flag, then the unsupported-configuration sentence.
 */
package norterex;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class MultipleRemotesWarning extends RepositoryProblem {
	final RepoPath repo;
	final RepositoryProblemReporter context;

	MultipleRemotesWarning(RepositoryProblemReporter context, RepoPath repo) {
		super(context.owner, null);
		this.context = context;
		this.repo = repo;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, false);
		out.append("has multiple remotes defined (either Git or SVN). This kind of configuration is not supported and will result in errors.");
	}
}
