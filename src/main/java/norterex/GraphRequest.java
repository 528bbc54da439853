package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import lombok.SneakyThrows;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.TransportConfigCallback;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.NetRCCredentialsProvider;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * A session on one repository: opens it on first use through the context's repository factory
 * and hands it back on close.
 */
public class GraphRequest {

	@NotNull
	private final ContentKey key;
	@NotNull
	private final GitEnvironment context;
	@NotNull
	private final RepositorySessionFactory factory;
	@NotNull
	private final GitConfigLookup configLookup;
	@Nullable
	private JGitRepository repository;
	@Nullable
	private RepoMonitor monitor;
	private boolean closed;

	public GraphRequest(@NotNull ContentKey key, @NotNull GitEnvironment context, @NotNull RepositorySessionFactory factory, int depth) {
		this.key = key;
		this.context = context;
		this.factory = factory;
		this.configLookup = new ConfigCache(context);
	}

	@NotNull
	public ContentKey getKey() {
		return key;
	}

	@NotNull
	public File getDirectory() {
		return key.getDirectory();
	}

	@NotNull
	public File getRoot() {
		return key.getDirectory();
	}

	@NotNull
	public GitEnvironment getEnvironment() {
		return context;
	}

	/** The options of the session's repository: this session reads them from the repository. */
	@NotNull
	public GraphRequest getOptions() {
		return this;
	}

	/** HEAD is tracked when it is on a branch (not detached). */
	public boolean isHeadTracked() {
		return getRepository().getCurrentBranch() != null;
	}

	@NotNull
	public RepositorySessionFactory getFactory() {
		return factory;
	}

	@NotNull
	public RepositorySessionFactory getRepositoryManager() {
		return factory;
	}

	@NotNull
	public GitExecutor getExecutor() {
		return context.getExecutor();
	}

	/**
	 * Whether the directory holds a Git repository.
	 */
	public boolean exists() {
		return JGitRepository.isRepository(key.getDirectory(), FS.DETECTED);
	}

	public boolean isAvailable() {
		return exists();
	}

	public boolean isReady() {
		return !closed && exists();
	}

	/**
	 * True once closed or when the repository has gone away; a stale session is replaced.
	 */
	public boolean isStale() {
		return closed || !exists();
	}

	public boolean isOpen() {
		return repository != null && !closed;
	}

	/**
	 * True if the directory holds no repository.
	 */
	public boolean isEmpty() {
		return !exists();
	}

	/**
	 * The repository, opened on first use.
	 */
	@NotNull
	public synchronized JGitRepository getRepository() {
		if (closed) {
			throw new IllegalStateException("Session on " + key.getDirectory() + " already closed.");
		}
		if (repository == null) {
			repository = (JGitRepository) context.getRunner().open(key.getDirectory());
		}
		return repository;
	}

	@NotNull
	public JGitRepository getRepository2() {
		return getRepository();
	}

	@NotNull
	public StoredConfig getConfig() {
		return getRepository().getConfig();
	}

	@NotNull
	public StoredConfig getConfiguration() {
		return getConfig();
	}

	/**
	 * Reads config values, with the global config as cached fallback.
	 */
	@NotNull
	public GitConfigLookup getConfigLookup() {
		return configLookup;
	}

	@NotNull
	public GitConfigLookup getSettings() {
		return configLookup;
	}

	@NotNull
	public GitConfigLookup getContext() {
		return configLookup;
	}

	/**
	 * A monitor on the session's repository, active until the session is closed.
	 */
	@NotNull
	public synchronized RepoMonitor open() {
		if (monitor == null) {
			monitor = RepoMonitor.create(getRepository().getJGitRepository(), context.getListener(), new SvnFileSystem(configLookup));
		}
		return monitor;
	}

	@NotNull
	public RepoMonitor getRepoMonitor() {
		return open();
	}

	@NotNull
	public RepoStatusContext getStatusContext() {
		return new RepoStatusContext(getRepository(), getExecutor());
	}

	/**
	 * Reads files as stored in HEAD, the index or a commit.
	 */
	@NotNull
	public ObjectDatabase getObjectDatabase() {
		return new TreeObjects(getRepository());
	}

	@NotNull
	public Branches getBranches() {
		return new Branches(getRepository());
	}

	@NotNull
	public CommitWalker getWalker() {
		return new CommitWalker(getRepository(), configLookup);
	}

	/**
	 * All refs of the repository as they are now, annotated tags peeled to their commits.
	 */
	@NotNull
	public Collection<Ref> getRefSnapshot() throws OperationException {
		try {
			org.eclipse.jgit.lib.RefDatabase refs = getRepository().getJGitRepository().getRefDatabase();
			java.util.List<Ref> peeled = new java.util.ArrayList<>();
			for (Ref ref : refs.getRefs()) {
				peeled.add(refs.peel(ref));
			}
			return peeled;
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	@NotNull
	public TreeObjects getTreeAccess() {
		return new TreeObjects(getRepository());
	}

	@NotNull
	public TreeObjects getObjectReader() {
		return getTreeAccess();
	}

	@NotNull
	public ContentKey getLocation() {
		// Sessions are on local repositories, whose working tree files are read directly.
		return key instanceof LocalRepositoryLocation ? key : (LocalRepositoryLocation) key::getDirectory;
	}

	@NotNull
	public WorkingTreeFiles getWorkingTreeFiles() {
		final File workTree = getRepository().getWorkTree();
		return path -> new File(workTree, path.getPath());
	}

	@NotNull
	public Submodules getSubmodules() {
		return new Submodules(key, getRepository().getJGitRepository(), getExecutor());
	}

	@NotNull
	public IndexOperations getIndexOps() {
		return new IndexOperations(getRepository().getJGitRepository());
	}

	@NotNull
	public WorkTreeOperations getWorkTreeOps() {
		return new WorkTreeOperations(getRepository().getJGitRepository());
	}

	@NotNull
	public RefOperations getRefOps() {
		return this::deleteRef;
	}

	/** Removes the path (a directory with what it holds) from version control, as 'git rm --cached -r'; it stays on disk. */
	@SneakyThrows(GitAPIException.class)
	private void deleteRef(@NotNull RepoPath ref, @NotNull CommandOutputListener listener) {
		listener.logMessage("rm --cached -r -- " + ref.getPath());
		Git.wrap(getRepository().getJGitRepository()).rm().setCached(true).addFilepattern(ref.getPath()).call();
	}

	/**
	 * Sets the repository's description (.git/description), as after 'git init'.
	 */
	@NotNull
	public Configurator getConfigurator() {
		return (text, listener) -> {
			final File file = new File(getRepository().getGitDir(), "description");
			listener.logMessage("Writing " + file);
			try {
				Files.write(file.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e) {
				throw new OperationException(e);
			}
		};
	}

	/** The kind of repository the session is on: SvnRepo.KIND for an SVN working copy, else "git". */
	@NotNull
	public TextMatcher getKind() throws CommandException {
		final String kind = SvnWorkingCopy.isWorkingCopy(getDirectory()) ? SvnRepo.KIND : "git";
		return kind::equals;
	}

	@NotNull
	public GitFetcher getFetcher() {
		return new GitFetcher(getDirectory(), getExecutor(), getConfig());
	}

	@NotNull
	public PushCommand getPusher() {
		return new PushCommand(key, getExecutor(), getRepository(), getConfigLookup());
	}

	/** The file commit.template names (its text is null if none is set). */
	@NotNull
	public MessageTemplate getCommitTemplate() {
		java.nio.file.Path path = getConfig().getPath("commit", null, "template", getRepository().getFileSystem(), getDirectory(), null);
		return new MessageTemplate(path != null ? path.toFile() : null);
	}

	@NotNull
	public SvnFetcher getSvnFetcher() {
		return getFetcher();
	}

	@NotNull
	public Checkout getCheckout() {
		final JGitRepository repository = getRepository();
		return new Checkout(key, getExecutor(), repository, repository::getJGitRepository);
	}

	/** The steps Rebaser runs; each getter names the part of the work it asks for. */
	@NotNull
	public RebaseSteps getExternalRebaser() {
		return new RebaseSteps(key, getExecutor(), getRepository());
	}

	@NotNull
	public RebaseSteps getRefUpdater() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getReset() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getWorkTree() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getIndex() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getStatus() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getCommitter() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getMerger() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getPatchApplier() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getIndexInfo() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getEventDispatcher() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getPullHandler() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getFileOpener() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getRefWriter() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getFileRemover() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getRefMover() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getFileMover() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getRemoteConfigurer() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getSvnConfigurer() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getUpdater() {
		return getExternalRebaser();
	}

	@NotNull
	public RebaseSteps getStaging() {
		return getExternalRebaser();
	}

	/** The window's HTTP logins (AskPassSession.credentials), else JGit's default credentials, else those of ~/.netrc. */
	@NotNull
	public CredentialsProvider getAuthentication() {
		return authentication(key.getDirectory());
	}

	@NotNull
	static CredentialsProvider authentication(@NotNull File root) {
		final CredentialsProvider logins = AskPassSession.credentials(root);
		return logins != null ? logins : CredentialsProvider.getDefault() != null ? CredentialsProvider.getDefault() : new NetRCCredentialsProvider();
	}

	/** Gives up on a connection that does not answer in time. */
	@NotNull
	public TransportConfigCallback getConnectionSettings() {
		return transport -> transport.setTimeout(Settings2.getInt("transport.timeoutSeconds", 0, 3600, 30));
	}

	@NotNull
	public SVNClientManager getSvnClient() {
		return SVNClientManager.newInstance();
	}

	public interface Configurator {
		void configure(@NotNull String text, @NotNull CommandOutputListener listener) throws OperationException;
	}

	/**
	 * Hands the repository back to the factory; the session cannot be used afterwards.
	 */
	public synchronized void close() {
		if (monitor != null) {
			monitor.shutdown();
			monitor = null;
		}
		if (repository != null) {
			context.getRunner().close(repository);
			repository = null;
		}
		closed = true;
	}

	public void dispose() {
		close();
	}

	public void release() {
		close();
	}

	@Override
	public String toString() {
		return key.getDirectory().toString();
	}

	static final class TreeObjects implements ObjectDatabase {

		@NotNull
		private final JGitRepository repository;

		TreeObjects(@NotNull JGitRepository repository) {
			this.repository = repository;
		}

		/**
		 * The id and mode of entry in the given version, or null if it is not there.
		 */
		@Nullable
		private GitRepo<ObjectId, FileMode> find(@Nullable RepoPath entry, @NotNull FileVersion version) throws IOException {
			if (entry == null || entry.isRoot()) {
				return null;
			}
			Repository jgit = repository.getJGitRepository();
			if (version.isIndex()) {
				DirCacheEntry e = jgit.readDirCache().getEntry(entry.getPath());
				return e != null ? new GitRepo<>(e.getObjectId(), e.getFileMode()) : null;
			}
			ObjectId commit = version.getCommit() != null ? version.getCommit() : jgit.resolve(Constants.HEAD + "^{commit}");
			if (commit == null) {
				return null;
			}
			try (TreeWalk walk = JGitRepository.treeWalkFor(jgit, entry, JGitRepository.lookupCommit(jgit, commit).getTree())) {
				return walk != null ? new GitRepo<>(walk.getObjectId(0), walk.getFileMode(0)) : null;
			}
		}

		/**
		 * The mode of entry in the given version, or null if it is not there.
		 */
		@Nullable
		@SneakyThrows(IOException.class)
		public FileMode getFileMode(@Nullable RepoPath entry, @NotNull FileVersion version) {
			final GitRepo<ObjectId, FileMode> found = find(entry, version);
			return found != null ? found.getSecond() : null;
		}

		@NotNull
		public InputStream openFile(@NotNull RepoPath path, @NotNull FileVersion version) throws OperationException {
			return open(path, version);
		}

		@Override
		public boolean contains(@Nullable RepoPath entry, @NotNull FileVersion objectId) {
			try {
				return find(entry, objectId) != null;
			} catch (IOException e) {
				return false;
			}
		}

		@NotNull
		@Override
		public ObjectType getType(@Nullable RepoPath entry, @NotNull FileVersion objectId) throws OperationException {
			return FileMode.GITLINK.equals(require(entry, objectId).getSecond()) ? ObjectType.SUBMODULE : ObjectType.BLOB;
		}

		/**
		 * The file's content; for a submodule the id of the commit it points to.
		 */
		@NotNull
		@Override
		public InputStream open(@Nullable RepoPath entry, @NotNull FileVersion objectId) throws OperationException {
			GitRepo<ObjectId, FileMode> found = require(entry, objectId);
			if (FileMode.GITLINK.equals(found.getSecond())) {
				return new ByteArrayInputStream(found.getFirst().name().getBytes(StandardCharsets.US_ASCII));
			}
			try {
				return JGitRepository.openBlob(repository.getJGitRepository(), found.getFirst());
			} catch (IOException e) {
				throw new OperationException(e);
			}
		}

		@NotNull
		private GitRepo<ObjectId, FileMode> require(@Nullable RepoPath entry, @NotNull FileVersion objectId) throws OperationException {
			try {
				GitRepo<ObjectId, FileMode> found = find(entry, objectId);
				if (found == null) {
					throw new OperationException("'" + entry + "' not found in " + objectId + ".");
				}
				return found;
			} catch (IOException e) {
				throw new OperationException(e);
			}
		}
	}
}
