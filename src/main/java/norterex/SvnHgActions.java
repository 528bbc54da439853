package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.common.gui.Dispatch;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * The Subversion and Mercurial jobs of the main window: Mercurial init of a new repository,
 * Remote Properties of an SVN clone, and the SVN clone (with its join) and commit.
 */
public final class SvnHgActions {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.clone.svn");
	/** Where the fetched revisions of an SVN clone go. */
	static final String SVN_REF = "refs/remotes/svn/trunk";
	/** The git-svn-id line of a fetched revision's commit message: its SVN URL (group 1) and revision (group 2). */
	static final Pattern GIT_SVN_ID = Pattern.compile("git-svn-id: (\\S+)@(\\d+) ");
	private static NoticeCenter notices;
	/** The application's settings, for the hg executable of the shelf and phase jobs. */
	private static Settings3 settings;

	private SvnHgActions() {
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull NoticeCenter noticeCenter, @NotNull Settings3 applicationSettings) {
		notices = noticeCenter;
		settings = applicationSettings;
		final ActionBase gitRemoteProperties = actions.get(ActionIds.REMOTE_PROPERTIES);
		actions.register(new ActionBase("Remote Properties") {
			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null;
			}

			@Override
			protected void perform() {
				final File root = host.getSelectedRepository();
				final String svnUrl = root != null ? svnUrl(root) : null;
				if (svnUrl != null) {
					editSvnUrl(host, root, svnUrl);
				} else if (gitRemoteProperties != null) {
					gitRemoteProperties.invoke();
				}
			}
		}, ActionIds.REMOTE_PROPERTIES);
	}

	// --- Mercurial

	/** The configured hg executable, else the one on the PATH; null if there is none. */
	@Nullable
	static File hgExecutable(@NotNull Settings3 settings) {
		final File configured = settings.getMercurialSettings().getExecutable();
		if (configured != null) {
			return configured;
		}
		for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			if (new File(dir, "hg").canExecute()) {
				return new File(dir, "hg");
			}
		}
		return null;
	}

	/** The path of the configured hg executable (hgExecutable), else "hg" (before the main window, or none found). */
	@NotNull
	static String hg() {
		final File hg = settings != null ? hgExecutable(settings) : null;
		return hg != null ? hg.getPath() : "hg";
	}

	/** Whether hg is there and of a supported version (MercurialExecutableChecker). */
	static boolean isHgAvailable(@Nullable File hg) {
		try {
			if (hg != null) {
				MercurialExecutableChecker.checkExecutable(hg, null);
				return true;
			}
		} catch (OperationException ex) {
			LOG.warn(ex.getMessage() + " " + ex.getDetails());
		}
		return false;
	}

	/** hg init with the hg executable. */
	static void init(@NotNull File directory, @NotNull File hg) throws OperationException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new OperationException("Could not create directory '" + directory + "'.");
		}
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			if (ProcessRunner.execute(List.of(hg.getPath(), "init"), directory, new ByteArrayOutputStream(), err) != 0) {
				throw new OperationException("hg init failed.", err.toString());
			}
		} catch (CommandException ex) {
			throw GitExceptions.wrap(ex);
		}
	}

	// --- SVN remote

	/** The URL of the repository's svn-remote, or null for a repository that is no SVN clone. */
	@Nullable
	static String svnUrl(@NotNull File root) {
		try (Repository repository = Git.open(root).getRepository()) {
			final StoredConfig config = repository.getConfig();
			for (String name : config.getSubsections("svn-remote")) {
				return config.getString("svn-remote", name, "url");
			}
		} catch (IOException ex) {
			LOG.warn(ex.getMessage());
		}
		return null;
	}

	/** Asks for the new SVN URL, which VerifyRemoteTask verifies and stores. */
	static void editSvnUrl(@NotNull EdtContext host, @NotNull File root, @NotNull String url) {
		final String newUrl = LogActions.prompt("Remote Properties", "URL of the SVN repository:", url, false);
		if (newUrl == null || newUrl.trim().isEmpty() || newUrl.trim().equals(url)) {
			return;
		}
		final RepoNode node = RepoNode.create(root, RepoPath.ROOT, GitRepository.create(root, LocalChangeActions.REPOSITORIES, LocalChangeActions.context(root), LocalChangeActions.problemSink()), org.eclipse.jgit.util.FS.DETECTED);
		final UrlEntry entry = new UrlEntry(new SvnRemote("svn", new SvnRepo(url)), java.util.Collections.emptySet());
		new CommandRunner(host, LocalChangeActions.operations()).execute(new VerifyRemoteTask(null, node, UrlBuilder.parse(newUrl.trim()), entry), new TaskTitle("Remote Properties"));
	}

	// --- SVN commit

	/** Commits the paths of an SVN clone with SvnCommitTask (SVN submodules are committed by their root). */
	static void commit(@NotNull EdtContext host, @NotNull File root, @NotNull Collection<RepoPath> paths, @NotNull CommitDialog dialog, @Nullable GitPusher push) {
		final SvnCommitTask task = new SvnCommitTask(paths, new CommitSettings(dialog.getMessage()), dialog.isAmend(), dialog.isSignOff(), dialog.isBypassHook(), push);
		new CommandRunner(host, LocalChangeActions.operations()).runOperation(() -> root, task, Progress.NONE);
	}

	// --- SVN clone

	/** Whether url names a Subversion repository: svn://, a file:// into an svnadmin repository, or http(s) that answers as SVN. */
	static boolean isSvnUrl(@NotNull String url) {
		final String lower = url.trim().toLowerCase();
		try {
			if (lower.startsWith("svn://") || lower.startsWith("svn+ssh://")) {
				return true;
			}
			if (lower.startsWith("file://")) {
				for (File dir = new File(SVNURL.parseURIEncoded(url.trim()).getPath()); dir != null; dir = dir.getParentFile()) {
					if (new File(dir, "format").isFile() && new File(dir, "db").isDirectory()) {
						return true;
					}
				}
				return false;
			}
			if (lower.startsWith("http://") || lower.startsWith("https://")) {
				SvnRepositories.open(SVNURL.parseURIEncoded(url.trim())).testConnection();
				return true;
			}
		} catch (SVNException | CommandException ex) {
			LOG.info(url + " is no SVN repository: " + ex.getMessage());
		}
		return false;
	}

	/**
	 * Clones the SVN repository at url into target: its latest revision becomes the first commit,
	 * the repository is opened, then all revisions are fetched and joined with it.
	 */
	static void cloneSvn(@NotNull RepositoryWindowActions.Host host, @NotNull String url, @NotNull File target) throws Exception {
		final GitEnvironment source = LocalChangeActions.context(target);
		final Token token = new ErrorHandlerAdapter(host);
		new SvnRepositoryTask(UrlBuilder.parse(url), new SvnClone(host, source, token), source, token).start();
	}

	/** Builds the clone from what the SVN clone tasks report. */
	static final class SvnClone implements SvnCloneListener {
		private final RepositoryWindowActions.Host host;
		private final GitEnvironment source;
		private final Token token;
		private CloneRepository repository;

		SvnClone(RepositoryWindowActions.Host host, GitEnvironment source, Token token) {
			this.host = host;
			this.source = source;
			this.token = token;
		}

		private File exportDir() {
			return new File(source.getDirectory(), ".git/svn-clone");
		}

		/**
		 * Makes the Git repository and checks out the latest revision as the first commit, opens the
		 * clone, then fetches the revisions. If the checkout fails, the folder is left as it was.
		 */
		@Override
		public void onRepositoryCreated(CloneRepository repository) {
			this.repository = repository;
			final SVNURL trunk = trunk(repository);
			final boolean existed = repository.getDirectory().exists();
			try (Git git = Git.init().setDirectory(repository.getDirectory()).call()) {
				final StoredConfig config = git.getRepository().getConfig();
				config.setString("svn-remote", "svn", "url", trunk.toString());
				config.setString("svn-remote", "svn", "fetch", ":" + SVN_REF);
				config.setString("svn-remote", "svn", "uuid", repository.getUuid());
				// The branch tracks the fetched revisions, so new ones show as incoming.
				config.setString("branch", git.getRepository().getBranch(), "remote", ".");
				config.setString("branch", git.getRepository().getBranch(), "merge", SVN_REF);
				config.save();
				SVNClientManager.newInstance().getUpdateClient().doExport(trunk, repository.getDirectory(), SVNRevision.HEAD, SVNRevision.HEAD, null, true, SVNDepth.INFINITY);
				git.add().addFilepattern(".").call();
				git.commit().setAllowEmpty(true).setMessage("Checkout of " + trunk + " at r" + repository.getLatestRevision()).call();
			} catch (Exception ex) {
				// The dialog takes only a missing or an empty folder.
				if (existed) {
					FileList.listAll(repository.getDirectory()).forEach(FileList::deleteRecursively);
				} else {
					FileList.deleteRecursively(repository.getDirectory());
				}
				ErrorDialogs.showErrorAsync(new OperationException("Cloning '" + trunk + "' failed.", ex.getMessage()), false, host);
				return;
			}
			final EdtAction failure = new SvnListTask(this, new ErrorHandlerAdapter(host), source.getExecutor(), repository.getDirectory()).run(Progress.NONE, CancelCheck.NEVER);
			if (failure != null) {
				token.schedule(failure);
				return;
			}
			new SvnRevisionsTask(UrlBuilder.parse(trunk.toString()), this, source, token).start();
		}

		@Override
		public void onDirectoryScanned(File dir, List<ResolvedRef> branches) {
			LOG.info("SVN clone " + dir + " has " + branches.size() + " local branch(es)");
			Dispatch.invokeLater(() -> host.openRepository(dir));
		}

		/** Commits the revisions onto SVN_REF, oldest first, then schedules the join. */
		@Override
		public void onRevisionsFetched(UrlBuilder url, Collection<SvnRevision> revisions) {
			try (Repository git = Git.open(repository.getDirectory()).getRepository()) {
				commitRevisions(git, trunk(repository), repository.getUuid(), SVN_REF, exportDir(), revisions);
			} catch (Exception ex) {
				ErrorDialogs.showErrorAsync(new OperationException("Fetching the revisions of '" + url.toDisplayString() + "' failed.", ex.getMessage()), false, host);
				return;
			}
			LOG.info("fetched " + revisions.size() + " revisions into " + SVN_REF);
			Dispatch.invokeLater(() -> scheduleJoin(host, repository.getDirectory(), exportDir()));
		}
	}

	/**
	 * Commits the revisions after the last one on ref onto it, oldest first, each as the tree
	 * SVN exports of url at that revision into exportDir: the clone's revisions, and new ones when
	 * the clone is fetched.
	 */
	static void commitRevisions(Repository git, SVNURL url, String uuid, String ref, File exportDir, Collection<SvnRevision> revisions) throws IOException, SVNException {
		ObjectId parent = git.resolve(ref);
		final Matcher last = GIT_SVN_ID.matcher(parent != null ? git.parseCommit(parent).getFullMessage() : "");
		final long fetched = last.find() ? Long.parseLong(last.group(2)) : 0;
		for (SvnRevision revision : revisions) {
			if (revision.getRevision() <= fetched) {
				continue;
			}
			FileList.deleteRecursively(exportDir);
			SVNClientManager.newInstance().getUpdateClient().doExport(url, exportDir, SVNRevision.create(revision.getRevision()), SVNRevision.create(revision.getRevision()), null, true, SVNDepth.INFINITY);
			exportDir.mkdirs();
			final String author = revision.getAuthor() != null ? revision.getAuthor() : "(no author)";
			final PersonIdent ident = new PersonIdent(author, author + "@" + uuid, revision.getDate(), java.util.TimeZone.getTimeZone("UTC"));
			final String message = (revision.getMessage() != null ? revision.getMessage().trim() : "") + "\n\ngit-svn-id: " + url + "@" + revision.getRevision() + " " + uuid + "\n";
			parent = commitTree(git, exportDir, parent, ident, message);
		}
		if (parent != null) {
			final RefUpdate update = git.updateRef(ref);
			update.setNewObjectId(parent);
			update.forceUpdate();
		}
	}

	/**
	 * The svn-remote fetch line (PATH:REF) of the config that fetches repo (its URL, or the URL
	 * with PATH): the URL of PATH, then REF; or its branches or tags line whose PATH names repo
	 * (branches/*:refs/remotes/origin/*): repo, then REF with that name. Repo and SVN_REF when no line names it.
	 */
	static String[] svnFetchLine(Config config, String repo) {
		for (String name : config.getSubsections("svn-remote")) {
			final String url = config.getString("svn-remote", name, "url");
			for (String key : new String[] { "fetch", "branches", "tags" }) {
				for (String fetch : config.getStringList("svn-remote", name, key)) {
					final int colon = fetch.lastIndexOf(':');
					final String path = colon >= 0 ? fetch.substring(0, colon) : "";
					final String pathUrl = path.isEmpty() ? url : url + "/" + path;
					final Matcher glob = RefsSnapshot.glob(pathUrl).matcher(repo);
					if (colon >= 0 && fetch.contains("*") && glob.matches()) {
						return new String[] { repo, fetch.substring(colon + 1).replace("*", glob.group(1)) };
					}
					if (colon >= 0 && !fetch.contains("*") && (repo.equals(url) || repo.equals(pathUrl))) {
						return new String[] { pathUrl, fetch.substring(colon + 1) };
					}
				}
			}
		}
		return new String[] { repo, SVN_REF };
	}

	/** The trunk of a standard layout, else the cloned URL. */
	static SVNURL trunk(CloneRepository repository) {
		try {
			return repository.isStandardLayout() ? repository.getUrl().appendPath("trunk", false) : repository.getUrl();
		} catch (SVNException ex) {
			return repository.getUrl();
		}
	}

	/** A commit of the files below dir (the tree as SVN exported it) onto parent. */
	static ObjectId commitTree(Repository git, File dir, @Nullable ObjectId parent, PersonIdent author, String message) throws IOException {
		try (ObjectInserter inserter = git.newObjectInserter()) {
			final DirCache tree = DirCache.newInCore();
			final DirCacheBuilder builder = tree.builder();
			addFiles(builder, inserter, dir, "");
			builder.finish();
			final CommitBuilder commit = new CommitBuilder();
			commit.setTreeId(tree.writeTree(inserter));
			if (parent != null) {
				commit.setParentId(parent);
			}
			commit.setAuthor(author);
			commit.setCommitter(author);
			commit.setMessage(message);
			final ObjectId id = inserter.insert(commit);
			inserter.flush();
			return id;
		}
	}

	private static void addFiles(DirCacheBuilder builder, ObjectInserter inserter, File dir, String prefix) throws IOException {
		for (File file : dir.listFiles()) {
			if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
				addFiles(builder, inserter, file, prefix + file.getName() + "/");
				continue;
			}
			final DirCacheEntry entry = new DirCacheEntry(prefix + file.getName());
			final boolean link = Files.isSymbolicLink(file.toPath());
			entry.setFileMode(link ? FileMode.SYMLINK : file.canExecute() ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE);
			entry.setObjectId(inserter.insert(Constants.OBJ_BLOB, link ? Files.readSymbolicLink(file.toPath()).toString().getBytes() : Files.readAllBytes(file.toPath())));
			builder.add(entry);
		}
	}

	/**
	 * Shows the "Finish Clone" notice of SvnJoinTask and starts the join as soon as the window is
	 * idle; it removes the export directory and rebases the first commit's branch onto the fetched
	 * revisions.
	 */
	static SvnJoinTask scheduleJoin(@NotNull RepositoryWindowActions.Host host, @NotNull File root, @NotNull File exportDir) {
		final ContentKey key = new Keys(root);
		final SvnJoinTask task = new SvnJoinTask(key, RepoPath.ROOT, LocalChangeActions.operations(), path -> FileList.deleteRecursively(exportDir),
				new BackgroundServices.Commands(host), (dir, listener, kind) -> host.getShell().addListener(SWT.Dispose, e -> listener.run()), new TaskListener() {
					@Override
					public void add(@NotNull ProblemHandle problem) {
						notices.add(problem);
					}

					@Override
					public void remove(@NotNull ProblemHandle problem, boolean permanently) {
						notices.remove(problem, permanently);
					}
				}, new TaskExecutor() {
				});
		task.schedule();
		host.getShell().getDisplay().timerExec(2000, () -> {
			if (!host.isBusy()) {
				new RetryTask(task).run();
			}
		});
		return task;
	}
}
