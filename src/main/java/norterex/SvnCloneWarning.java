/*
 * Problem shown for a repository cloned with command line git-svn. It explains which SVN features
 * are unavailable and offers a link to stop the warning. A click goes through suppress, which
 * checks the token and queues a CompatibilityModeTask. That task stores the opt-out in the
 * repository config and then reports this same problem as handled.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class SvnCloneWarning extends ProblemHandle {
	final RepoPath repo;
	final File directory;
	final RepositoryProblemReporter context;

	SvnCloneWarning(RepositoryProblemReporter context, String key, String header, String message, ProblemSeverity severity, ProblemKind kind, boolean showDetails, RepoPath repo, File directory) {
		super(key, header, message, severity, kind, showDetails);
		this.context = context;
		this.repo = repo;
		this.directory = directory;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		RepositoryModelManager.describeRepository(out, repo, false);
		out.append("has been cloned with command line git-svn.");
		out.appendNewLines(2);
		out.append(AppInfo.getProductName());
		out.append(" is compatible with this repository, however many features, like converting ignore-patterns (svn:ignore) and line endings (svn:eol-style) and merge tracking (svn:mergeinfo), won't be available.");
		out.appendNewLines(2);
		out.append("To have all features of the SVN integration enabled, re-clone the repository with ");
		out.append(AppInfo.getProductName());
		out.append(". Note, that the first phase of cloning will be as fast as an SVN checkout. After that you can immediately continue working with this repository.");
		out.appendNewLines(2);
		// The link token is ignoreKey, so a click hands that exact key to suppress.
		out.appendLink("Do not warn me again for this repository", ignoreKey);
	}

	/**
	 * Built by keyFor when the field initializers run, which is after the superclass constructor
	 * returns.
	 */
	private final String ignoreKey = keyFor("ignore");
	@Override
	public void suppress(@NotNull String key) {
		// Only the link's own key is expected here, and any other token fails the assertion.
		Assertions.assertTrue(ignoreKey.equals(key));
		// The task gets this warning both as its owner and as the problem to report, and its
		// errors go to the owner's notification sink.
		context.owner.taskQueue.schedule((ProgressHandle) new CompatibilityModeTask(this, new ErrorHandlerAdapter(context.owner.notificationSink), this));
	}

	/** A link of the notice pane was clicked. */
	@Override
	public void onLinkClicked(@NotNull String clickToken) {
		suppress(clickToken);
	}
}
