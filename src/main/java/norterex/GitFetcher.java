package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the remotes of one repository: Git remotes with git fetch, SVN remotes with git svn
 * fetch. One SVN fetch per repository runs at a time.
 */
final class GitFetcher extends GitCommand implements SvnFetcher {
	private static final Map<File, SvnRepo> ACTIVE = new ConcurrentHashMap<>();

	private final File directory;
	private final Config config;

	GitFetcher(@NotNull File directory, @NotNull GitRunner runner, @NotNull Config config) {
		super(directory, runner);
		this.directory = directory;
		this.config = config;
	}

	public void fetch(@NotNull GitRemote remote, @Nullable String refSpec, boolean prune, boolean tags, boolean force, int depth, @NotNull Listener2 listener, @NotNull Progress progress) {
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
		if (depth > 0) {
			args.add("--depth=" + depth);
		}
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
	public void fetch(@NotNull SvnRepo repo, @NotNull Listener2 listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws GitException2 {
		if (ACTIVE.putIfAbsent(directory, repo) != null) {
			return;
		}
		try {
			List<String> args = new ArrayList<>();
			args.add("fetch");
			for (String name : config.getSubsections("svn-remote")) {
				if (repo.toString().equals(config.getString("svn-remote", name, "url"))) {
					args.add("--svn-remote=" + name);
				}
			}
			progress.setMessage("Fetching " + repo);
			if (execute("svn", args, listener, cancel) != 0) {
				throw new GitException2("Fetching from " + repo + " failed.");
			}
		} finally {
			ACTIVE.remove(directory);
		}
	}
}
