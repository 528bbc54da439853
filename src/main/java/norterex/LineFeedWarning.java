/*
 * Repository problem shown when automatic line-feed conversion is disabled. It gives step-by-step
 * recovery text: check for local changes, delete the index file, then set core.autocrlf to true
 * and hard reset in the working directory.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class LineFeedWarning extends RepositoryProblem {
	final RepoPath repo;
	final File workingDir;
	final RepositoryProblemReporter context;

	LineFeedWarning(RepositoryProblemReporter context, RepoPath repo, File workingDir) {
		super(context.owner, null);
		this.context = context;
		this.repo = repo;
		this.workingDir = workingDir;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, true);
		out.append(" automatic line-feed conversion has been disabled, what is not recommended on Windows.");
		out.appendNewLines(2);
		out.append("To fix this problem:");
		out.appendNewLines(2);
		out.append("(1) Make sure you have no local changes in your working tree, not Index");
		out.appendNewLines(1);
		// Spaces in the path become non-breaking spaces, so a path such as C:\My Repo\.git\index
		// is not wrapped across lines.
		out.append("(2) Remove " + new File(workingDir, ".git/index").getAbsolutePath().replace(' ', '\u00a0'));
		out.appendNewLines(1);
		out.append("(3) Perform the following commands in " + workingDir.getAbsolutePath().replace(' ', '\u00a0') + ":");
		out.appendNewLines(1);
		// The commands also join their words with non-breaking spaces, so each command stays on
		// one line.
		out.append("  git\u00a0config\u00a0" + "core.autocrlf" + "\u00a0true");
		out.appendNewLines(1);
		out.append("  git\u00a0reset\u00a0--hard");
	}
}
