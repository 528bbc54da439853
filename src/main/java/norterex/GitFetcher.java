/*
 * Runs fetches for the repository in one directory. The Git path turns its options into git fetch
 * arguments and runs them through the base command with progress. The SVN path claims the
 * directory in a static map shared by every instance. It takes the remote's uuid from the config
 * or asks the server, fetches revisions, and commits them into the Git repository via a temporary
 * svn-clone folder. The claim is released in finally. getActiveOperation returns the SvnRepo whose
 * fetch currently holds the directory.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * Fetches the remotes of one repository: Git remotes with git fetch, SVN remotes through SVNKit
 * as the SVN clone fetches its revisions. One SVN fetch per repository runs at a time.
 */
final class GitFetcher extends GitCommand implements SvnFetcher {
	/**
	 * Keyed by working directory across all instances; an entry exists only while an SVN fetch for
	 * that directory is running.
	 */
	private static final Map<File, SvnRepo> ACTIVE = new ConcurrentHashMap<>();

	private final File directory;
	private final GitExecutor executor;
	private final Config config;

	GitFetcher(@NotNull File directory, @NotNull GitExecutor executor, @NotNull Config config) {
		super(directory, executor);
		this.directory = directory;
		this.executor = executor;
		this.config = config;
	}

	public void fetch(@NotNull GitRemote remote, @Nullable String refSpec, boolean prune, boolean tags, boolean force, int depth, @NotNull CommandOutputListener listener, @NotNull Progress progress) {
		List<String> args = new ArrayList<>();
		if (prune) {
			args.add("--prune");
		}
		if (tags) {
			args.add("--tags");
		}
		if (force) {
			args.add("--force");
		}
		// A depth of 0 or below adds no --depth option, so the fetch is not limited.
		if (depth > 0) {
			args.add("--depth=" + depth);
		}
		// Options come before the remote name and the optional refspec; for example, prune with
		// depth 1 gives "fetch --prune --depth=1" followed by the remote name.
		args.add(remote.getRemoteName());
		if (refSpec != null) {
			args.add(refSpec);
		}
		execute("fetch", args, listener, new ProgressOptions(progress, "Fetching: "));
	}

	@Nullable
	@Override
	public Object getActiveOperation() {
		return ACTIVE.get(directory);
	}

	@Override
	public void fetch(@NotNull SvnRepo repo, @NotNull CommandOutputListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// A second fetch for the same directory, while one is running, returns at once without
		// error and does nothing.
		if (ACTIVE.putIfAbsent(directory, repo) != null) {
			return;
		}
		String uuid = null;
		for (String name : config.getSubsections("svn-remote")) {
			// Matches on the svn-remote url; when several subsections match, the last one's uuid
			// is used.
			if (repo.toString().equals(config.getString("svn-remote", name, "url"))) {
				uuid = config.getString("svn-remote", name, "uuid");
			}
		}
		// A git svn clone names its own ref and keeps no uuid in the config.
		final String[] line = SvnHgActions.svnFetchLine(config, repo.toString());
		progress.setMessage("Fetching " + repo);
		try (Repository git = Git.open(directory).getRepository()) {
			final File exportDir = new File(git.getDirectory(), "svn-clone");
			final SVNURL url = SVNURL.parseURIEncoded(line[0]);
			// With no uuid in the config, it is read from the server; the client manager is
			// disposed even if that request fails.
			if (uuid == null) {
				SVNClientManager manager = SVNClientManager.newInstance();
				try {
					uuid = manager.createRepository(url, true).getRepositoryUUID(true);
				} finally {
					manager.dispose();
				}
			}
			SvnHgActions.commitRevisions(git, url, uuid, line[1], exportDir,
					RevisionFetcher.fetch(UrlBuilder.parse(line[0]), directory, executor, new ConfigCache(GitExecutor.asProvider(executor)), cancel));
			// The export folder is removed once the revisions have been committed.
			FileList.deleteRecursively(exportDir);
		} catch (IOException | SVNException ex) {
			// IO and SVN failures become an OperationException, with the cause's message as
			// details.
			throw new OperationException("Fetching from " + repo + " failed.", ex.getMessage());
		} finally {
			// Removing the entry in finally releases the claim on every exit, including runtime
			// exceptions, so later fetches for the directory are not skipped.
			ACTIVE.remove(directory);
		}
	}
}
