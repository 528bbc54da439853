package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git repository opened with JGit, plus the JGit helpers the model uses to read refs, commits,
 * trees and config.
 */
public class JGitRepository implements RepositoryHandle {

	public static final File GIT_DIR = new File(Constants.DOT_GIT);
	public static final File DOT_GIT = GIT_DIR;
	/** The ".git" file of a linked worktree or submodule. */
	public static final File GIT_FILE = GIT_DIR;
	public static final RepoPath DEFAULT_PATH = RepoPath.ROOT;
	public static final SpecialDirs SPECIAL_DIRS = new SpecialDirs();

	@NotNull
	private final File directory;
	@Nullable
	private final RepositoryProvider provider;
	@NotNull
	private final Repository repository;
	private volatile boolean closed;

	/**
	 * directory is a work tree (with a .git directory or file) or a git directory.
	 */
	@SneakyThrows(IOException.class)
	public JGitRepository(@NotNull File directory, @Nullable RepositoryProvider provider, @NotNull FS fs) {
		this.directory = directory;
		this.provider = provider;
		FileRepositoryBuilder builder = new FileRepositoryBuilder().setFS(fs);
		if (new File(directory, Constants.DOT_GIT).exists()) {
			builder.setWorkTree(directory);
		} else {
			builder.setGitDir(directory);
		}
		this.repository = builder.setMustExist(true).build();
	}

	@NotNull
	public static JGitRepository open(@NotNull File directory) {
		return new JGitRepository(directory, null, FS.DETECTED);
	}

	/** Whether directory is a repository's root; the .git folder of a work tree is none (its work tree is). */
	public static boolean isRepository(@NotNull File directory, @NotNull FS fs) {
		return !directory.getName().equals(Constants.DOT_GIT) && findRepositoryDir(directory, fs) != null;
	}

	/**
	 * The git directory of directory (itself, its .git directory or the target of its .git file), or
	 * null if it is no repository.
	 */
	@Nullable
	public static File findRepositoryDir(@NotNull File directory, @NotNull FS fs) {
		File dotGit = new File(directory, Constants.DOT_GIT);
		if (dotGit.isFile()) {
			try {
				String text = new String(Files.readAllBytes(dotGit.toPath()), StandardCharsets.UTF_8).trim();
				File gitDir = text.startsWith("gitdir:") ? resolve(directory, text.substring(7).trim()) : null;
				return gitDir != null && gitDir.isDirectory() ? gitDir : null;
			} catch (IOException e) {
				return null;
			}
		}
		return RepositoryCache.FileKey.resolve(directory, fs);
	}

	@Nullable
	public static File forDirectory(@NotNull File directory) {
		return findRepositoryDir(directory, FS.DETECTED);
	}

	@Nullable
	public static File getGitDir(@NotNull File workTree) {
		return findRepositoryDir(workTree, FS.DETECTED);
	}

	/**
	 * The directory shared by all worktrees: the one named in "commondir", else gitDir itself.
	 */
	@Nullable
	public static File getCommonDir(@NotNull File gitDir) {
		File commonDirFile = new File(gitDir, "commondir");
		if (!commonDirFile.isFile()) {
			return gitDir;
		}
		try {
			String path = new String(Files.readAllBytes(commonDirFile.toPath()), StandardCharsets.UTF_8).trim();
			return resolve(gitDir, path);
		} catch (IOException e) {
			return null;
		}
	}

	@NotNull
	public static File resolve(@NotNull File base, @NotNull String path) {
		File file = new File(path);
		return (file.isAbsolute() ? file : new File(base, path)).toPath().normalize().toFile();
	}

	/**
	 * The user's global config (~/.gitconfig) on top of the system config, loaded.
	 */
	@NotNull
	public static FileBasedConfig getGlobalConfig(@NotNull FS fs) throws IOException, ConfigInvalidException {
		FileBasedConfig system = SystemReader.getInstance().openSystemConfig(null, fs);
		if (system.getFile() != null && system.getFile().isFile()) {
			system.load();
		}
		FileBasedConfig user = SystemReader.getInstance().openUserConfig(system, fs);
		user.load();
		return user;
	}

	@NotNull
	public static FileBasedConfig openUserConfig(@NotNull FS fs) throws IOException, ConfigInvalidException {
		FileBasedConfig user = SystemReader.getInstance().openUserConfig(null, fs);
		user.load();
		return user;
	}

	@NotNull
	public static FileBasedConfig loadUserConfig(@NotNull FS fs) throws IOException, ConfigInvalidException {
		return openUserConfig(fs);
	}

	/**
	 * The config of gitDir on top of the user's config; with a null gitDir only the latter.
	 */
	@NotNull
	@SneakyThrows({IOException.class, ConfigInvalidException.class})
	public static Config readConfig(@Nullable File gitDir, @NotNull FS fs) {
		FileBasedConfig user = openUserConfig(fs);
		if (gitDir == null) {
			return user;
		}
		FileBasedConfig config = new FileBasedConfig(user, new File(gitDir, "config"), fs);
		config.load();
		return config;
	}

	@NotNull
	@SneakyThrows({IOException.class, ConfigInvalidException.class})
	public static StoredConfig loadConfig(@NotNull File workTree, @Nullable Config userConfig) {
		File gitDir = getGitDir(workTree);
		if (gitDir == null) {
			throw new IOException("'" + workTree + "' is no Git repository.");
		}
		FileBasedConfig config = new FileBasedConfig(userConfig, new File(gitDir, "config"), FS.DETECTED);
		config.load();
		return config;
	}

	@NotNull
	public static StoredConfig forRepository(@NotNull Repository repository) {
		return repository.getConfig();
	}

	/**
	 * Whether blobs are hashed as text with line endings converted (core.autocrlf).
	 */
	public static boolean createFor(@NotNull Repository repository, @NotNull GitConfigLookup configLookup) {
		return configLookup.getBooleanConfig(repository, "core", "autocrlf", false);
	}

	@NotNull
	public static IOException wrap(@NotNull LargeObjectException e) {
		return new IOException(e.getMessage(), e);
	}

	/**
	 * The annotated tag ref points to, or null for a lightweight tag or a missing ref.
	 */
	@Nullable
	public static RevTag parseTag(@NotNull Branch ref, @NotNull RevWalk walk, @NotNull Repository repository) throws IOException {
		Ref r = repository.exactRef(ref.getFullName());
		if (r == null) {
			return null;
		}
		RevObject object = walk.parseAny(r.getObjectId());
		return object instanceof RevTag ? (RevTag) object : null;
	}

	/**
	 * The commit ref points to, peeling tags; null if it points to no commit.
	 */
	@Nullable
	public static Commit resolveCommit(@NotNull Repository repository, @NotNull RevWalk walk, @NotNull Ref ref) throws IOException {
		ObjectId id = ref.getObjectId();
		if (id == null) {
			return null;
		}
		RevObject object = walk.peel(walk.parseAny(id));
		return object instanceof RevCommit ? ObjectIds.toCommit(object) : null;
	}

	/**
	 * The parsed commit, or null if id names no commit in repository.
	 */
	@Nullable
	public static RevCommit findCommit(@NotNull Repository repository, @NotNull AnyObjectId id) throws IOException {
		try (RevWalk walk = new RevWalk(repository)) {
			RevObject object = walk.parseAny(id);
			return object instanceof RevCommit ? (RevCommit) object : null;
		} catch (MissingObjectException e) {
			return null;
		}
	}

	@NotNull
	public static RevCommit lookupCommit(@NotNull Repository repository, @NotNull AnyObjectId id) throws IOException {
		try (RevWalk walk = new RevWalk(repository)) {
			return walk.parseCommit(id);
		}
	}

	@NotNull
	public static RevCommit readCommit(@NotNull Repository repository, @NotNull AnyObjectId id) throws IOException {
		return lookupCommit(repository, id);
	}

	@NotNull
	public static RevCommit lookupCommitInWalk(@NotNull RevWalk walk, @NotNull AnyObjectId id) throws IOException {
		return walk.parseCommit(id);
	}

	@NotNull
	public static RevCommit parseCommit(@NotNull RevWalk walk, @NotNull AnyObjectId id) throws IOException {
		return walk.parseCommit(id);
	}

	/**
	 * A walk positioned on path in tree, or null if tree has no such entry.
	 */
	@Nullable
	public static TreeWalk treeWalkFor(@NotNull Repository repository, @NotNull RepoPath path, @NotNull RevTree tree) throws IOException {
		return TreeWalk.forPath(repository, path.getPath(), tree);
	}

	/**
	 * The id in a file like ORIG_HEAD, or null if the file is missing or holds no id.
	 */
	@Nullable
	public static Commit readCommit(@NotNull File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			return ObjectIds.isValid(text) ? ObjectIds.parse(text) : null;
		} catch (IOException e) {
			return null;
		}
	}

	@NotNull
	public static InputStream openBlob(@NotNull Repository repository, @NotNull AnyObjectId blobId) throws IOException {
		return repository.open(blobId, Constants.OBJ_BLOB).openStream();
	}

	/**
	 * The content of path in commit, or null if the commit has no such file.
	 */
	@Nullable
	public static InputStream openFile(@NotNull RepoPath path, @NotNull Commit commit, @NotNull Repository repository) throws IOException {
		try (TreeWalk walk = treeWalkFor(repository, path, lookupCommit(repository, commit).getTree())) {
			if (walk == null || walk.isSubtree()) {
				return null;
			}
			return openBlob(repository, walk.getObjectId(0));
		}
	}

	/**
	 * The content of path in commit, or null if there is no commit or it has no such file.
	 */
	@Nullable
	public static InputStream openBlob(@NotNull RepoPath path, @Nullable Commit commit, @NotNull Repository repository) throws IOException {
		return commit != null ? openFile(path, commit, repository) : null;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	@NotNull
	public Repository getJGitRepository() {
		return repository;
	}

	/**
	 * The work tree, or the git directory of a bare repository.
	 */
	@NotNull
	public File getDirectory() {
		return repository.isBare() ? repository.getDirectory() : repository.getWorkTree();
	}

	@NotNull
	public File getGitDir() {
		return repository.getDirectory();
	}

	@NotNull
	public File getWorkTree() {
		return repository.getWorkTree();
	}

	@NotNull
	public FS getFileSystem() {
		return repository.getFS();
	}

	/**
	 * The work tree; null for a bare repository.
	 */
	@Nullable
	public File getWorkingDirectory() {
		return repository.isBare() ? null : repository.getWorkTree();
	}

	/**
	 * The index of the work tree; null for a bare repository, and with existingOnly while there is
	 * no index file yet.
	 */
	@Nullable
	public IndexCache getIndexCache(boolean existingOnly) {
		if (repository.isBare() || existingOnly && !repository.getIndexFile().isFile()) {
			return null;
		}
		return IndexCache.open(repository.getIndexFile(), repository.getFS());
	}

	/**
	 * The JGit repository whose refs the caller reads.
	 */
	@NotNull
	public Repository getRefs() {
		return repository;
	}

	@NotNull
	public WalkerConfig getWalkerConfig() {
		return WalkerConfig.load(this);
	}

	public void ensureOpen() {
		if (closed) {
			throw new IllegalStateException("Repository " + directory + " already closed.");
		}
	}

	@NotNull
	public StoredConfig getConfig() {
		return repository.getConfig();
	}

	/**
	 * A new reader; the caller closes it.
	 */
	@NotNull
	public ObjectReader getObjectReader() {
		return repository.newObjectReader();
	}

	@NotNull
	public RefDatabase getRefDatabase() {
		return repository.getRefDatabase();
	}

	public boolean isValid() {
		return repository.getObjectDatabase().exists();
	}

	public boolean isAvailable() {
		return !closed && isValid();
	}

	public void validate() throws OperationException {
		if (!isAvailable()) {
			throw new OperationException(directory + " is not a valid Git repository.");
		}
	}

	@NotNull
	public RepoState getRepoState() {
		return RepoState.of(repository.getRepositoryState());
	}

	public boolean isMerging() {
		return getRepoState() == RepoState.MERGING;
	}

	public boolean isRebasing() {
		return getRepoState() == RepoState.REBASING;
	}

	public boolean hasPendingOperation() {
		return getRepoState() != RepoState.NONE;
	}

	/**
	 * The commit HEAD points to, or null in a repository without commits.
	 */
	@Nullable
	@SneakyThrows(IOException.class)
	public Commit getHead() {
		return ObjectIds.toCommit(repository.resolve(Constants.HEAD + "^{commit}"));
	}

	@Nullable
	public Commit getHeadCommit() throws OperationException {
		try {
			return ObjectIds.toCommit(repository.resolve(Constants.HEAD + "^{commit}"));
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	@Nullable
	public Commit getHeadId() {
		return getHead();
	}

	public boolean hasHead() throws OperationException {
		return getHeadCommit() != null;
	}

	/**
	 * The branch HEAD is on, or null if HEAD is detached.
	 */
	@Nullable
	@SneakyThrows(IOException.class)
	public Branch getCurrentBranch() {
		String name = repository.getFullBranch();
		return name != null && name.startsWith(Constants.R_REFS) ? Branch.of(name) : null;
	}

	/**
	 * The commit ref names, or null if it names none.
	 */
	@Nullable
	@SneakyThrows(IOException.class)
	public Commit resolveCommit(@NotNull CommitRef ref) {
		return ObjectIds.toCommit(repository.resolve(ref.getRevision() + "^{commit}"));
	}

	@Nullable
	public Commit resolve(@NotNull CommitRef ref) {
		return resolveCommit(ref);
	}

	/**
	 * The commit of a version: its own commit, HEAD's for HEAD, null for the index.
	 */
	@Nullable
	public Commit resolve(@NotNull FileVersion version) {
		if (version.isIndex()) {
			return null;
		}
		return version.getCommit() != null ? version.getCommit() : getHead();
	}

	@Nullable
	public Commit getCommit(@NotNull Branch branch) {
		return resolveCommit(branch);
	}

	@Nullable
	public Commit getTip(@NotNull Branch branch) {
		return resolveCommit(branch);
	}

	@Nullable
	public Commit getTipCommit(@NotNull Branch branch) {
		return resolveCommit(branch);
	}

	@SneakyThrows(IOException.class)
	public boolean contains(@NotNull Commit commit) {
		return repository.getObjectDatabase().has(commit);
	}

	public boolean containsCommit(@NotNull Commit commit) {
		return contains(commit);
	}

	public boolean hasCommit(@NotNull Commit commit) {
		return contains(commit);
	}

	/**
	 * The commit as this repository has it, or null if it does not have it.
	 */
	@Nullable
	public CommitListing getState(@NotNull Commit commit) {
		return contains(commit) ? getCommitListing(commit) : null;
	}

	/**
	 * The refs of the repository and the repositories of its submodules, open until released.
	 */
	@NotNull
	public RebaseCallbacks openRefs(@NotNull GitConfigLookup configLookup) {
		return new RepoSession(repository, configLookup);
	}

	@NotNull
	public CommitListing findListing(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	public CommitListing getCommitMeta(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	@SneakyThrows(IOException.class)
	public CommitListing getCommitListing(@NotNull Commit commit) {
		return CommitListing.create(lookupCommit(repository, commit));
	}

	@NotNull
	public CommitListing getCommit(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	public CommitListing getListing(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	public CommitListing loadListing(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	public CommitListing readCommit(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	@NotNull
	public CommitListing getCommitInfo(@NotNull Commit commit) {
		return getCommitListing(commit);
	}

	/**
	 * The listing of commit, parsing its body first if the walk it came from dropped it.
	 */
	@NotNull
	@SneakyThrows(IOException.class)
	public CommitListing createListing(@NotNull RevCommit commit) {
		return CommitListing.create(commit.getRawBuffer() != null ? commit : lookupCommit(repository, commit));
	}

	/**
	 * The commits reachable from HEAD, newest first; with firstParent only along first parents.
	 */
	@NotNull
	@SneakyThrows(IOException.class)
	public List<Commit> getCommits(boolean firstParent) {
		List<Commit> commits = new ArrayList<>();
		Commit head = getHead();
		if (head == null) {
			return commits;
		}
		try (RevWalk walk = new RevWalk(repository)) {
			walk.setRetainBody(false);
			walk.setFirstParent(firstParent);
			walk.sort(RevSort.TOPO);
			walk.markStart(walk.parseCommit(head));
			for (RevCommit commit : walk) {
				commits.add(ObjectIds.toCommit(commit));
			}
		}
		return commits;
	}

	/**
	 * Hands the repository back to the provider that opened it, else closes it.
	 */
	public void close() {
		if (provider != null) {
			provider.close(this);
		} else {
			dispose();
		}
	}

	public void dispose() {
		closed = true;
		repository.close();
	}

	@Override
	public String toString() {
		return directory.toString();
	}

	/**
	 * The directories inside a work tree that belong to Git itself.
	 */
	public static final class SpecialDirs {

		private SpecialDirs() {
		}

		public boolean isSpecial(@NotNull RepoPath path) {
			return path.getPath().equals(Constants.DOT_GIT) || path.getPath().startsWith(Constants.DOT_GIT + "/");
		}
	}
}
