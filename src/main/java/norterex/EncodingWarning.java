/*
 * Repository problem warning that a platform-dependent encoding is configured while Git stores
 * file names in unicode. Its description writes the repository prefix, then the risk and the
 * advice to re-clone.
 */
package norterex;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class EncodingWarning extends RepositoryProblem {
	final RepoPath repo;
	final RepositoryProblemReporter context;

	EncodingWarning(RepositoryProblemReporter context, RepoPath repo) {
		super(context.owner, null);
		this.context = context;
		this.repo = repo;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, true);
		out.append(" platform-dependent encoding has been configured. You are using Git\u00a01.7.10 (or greater), for which file names are stored in unicode. This may cause troubles:");
		// Two line breaks separate the warning from the advice about unversioned/missing pairs.
		out.appendNewLines(2);
		out.append("for non-ASCII file names, you will usually see unversioned/missing file pairs. In this case, re-clone the repository from scratch.");
	}
}
