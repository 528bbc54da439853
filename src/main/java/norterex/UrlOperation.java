package norterex;

import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;

/**
 * Pulls into repositories: from the given remotes, or from each repository's default remote,
 * merging by the merge options. Failures are shown to the user.
 */
final class UrlOperation {
	private final MergeOptions mergeOptions;
	private final Services services;
	private final Runner runner;
	private final ActionContext context;

	/** The push helper, handler, notifier and options serve push-type operations. */
	UrlOperation(MergeOptions mergeOptions, Services services, PushHelper pushHelper, Handler handler, Runner runner, ActionContext context, Notifier notifier, Options options) {
		this.mergeOptions = mergeOptions;
		this.services = services;
		this.runner = runner;
		this.context = context;
	}

	void runForUrls(Location location, List<UrlEntry> urls) {
		for (UrlEntry url : urls) {
			runner.run("Pull", () -> pull(location, url.getRemoteName()));
		}
	}

	void run(Collection<Location> locations) {
		for (Location location : locations) {
			runner.run("Pull", () -> pull(location, null));
		}
	}

	private void pull(Location location, String remote) {
		String failure;
		try (Git git = Git.open(location.getDirectory())) {
			PullResult result = git.pull().setRemote(remote).setCredentialsProvider(services.getCredentialsProvider()).setFastForward(mergeOptions.getFastForwardMode()).call();
			failure = result.isSuccessful() ? null : "The pull did not complete: " + result;
		}
		catch (Exception e) {
			failure = e.getMessage();
		}
		if (failure != null) {
			Notifier.showMessage("Pull", "Could not pull into '" + location.getDirectory().getName() + "'.", failure, false, context.getEdtContext());
		}
	}
}
