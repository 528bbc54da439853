/*
 * Tracks the work-tree roots of each loaded repository and the problem notifications that belong
 * to them. Lifecycle events add, scan or remove a repository. After a scan, and whenever the model
 * reports a change, processRoots compares the repository's current nodes with the roots recorded
 * before and calls addRoot or removeRoot for the difference. Roots and problems live in four
 * collections: rootMembership, scheduledFiles, problemsByFile and suppressedFiles, which are
 * changed inside blocks synchronized on this manager. Static helpers write repository descriptions
 * for problem texts, offer hosting-provider setup, and rewrite absolute admin paths as relative
 * ones.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.StoredConfig;

import com.miratra.common.gui.RichTextBuilder;

final class RepositoryModelManager implements RepositoryLifecycle {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.project.ui");
    /**
     * Names of hosting providers already offered for setup; being static, the set is shared by
     * every manager, so each provider is offered at most once while the class is loaded.
     */
    private static final Set notifiedProviders = new HashSet();
    private final RepositoryModelRegistry repositoryRegistry;
    private final RepositoryScanner scanner;
    private final RootTracker rootTracker;
    private final FileSystemWatcher fileSystemWatcher;
    final CommandMarker taskQueue;
    final RepositorySessionFactory settings;
    final EnvironmentGlobalsProvider clientEnvironment;
    private final RepositoryIndex repositoryIndex;
    private final WatchScheduler watchScheduler;
    private final WatchOwner watchOwner;
    /**
     * Maps a repository directory to the root directories scheduled for it; processRoots uses it
     * to find roots that disappeared.
     */
    private final MultiMap rootMembership;
    /**
     * Maps a root directory to every problem item shown for it; all of them are dismissed when the
     * root is removed or the state is cleared.
     */
    final MultiMap scheduledFiles;
    /**
     * Maps a root directory to the latest problem item added for it; a later item replaces the
     * earlier one here, while scheduledFiles keeps both.
     */
    final Map problemsByFile;
    /**
     * Roots for which addProblem shows nothing; this class only reads the set and removes entries
     * from it.
     */
    final Set suppressedFiles;
    final ProblemNotifier problemNotifier;
    final AlertPolicy alertPolicy;
    final HostInfo providerRegistry;
    final HostingChecker hostingChecker;
    final EdtContext notificationSink;
    private final RepositoryFactory repositoryFactory;
    private final ExecutorProvider progressHandler;
    private final RootRefresher rootRefresher;

    /**
     * Argument indexes in the null-check messages count from zero, so problemNotifier is argument
     * 10. The four collections are created before the checks, and the listener is registered last,
     * once every field is set.
     */
    public RepositoryModelManager(RepositoryModelRegistry repositoryRegistry, RepositoryIndex repositoryIndex, RepositoryScanner scanner, RootTracker rootTracker, FileSystemWatcher fileSystemWatcher, CommandMarker taskQueue, RepositorySessionFactory settings, EnvironmentGlobalsProvider clientEnvironment, WatchScheduler watchScheduler, WatchOwner watchOwner, ProblemNotifier problemNotifier, AlertPolicy alertPolicy, RepositoryFactory repositoryFactory, ExecutorProvider progressHandler, AppLocations appLocations, HostInfo providerRegistry, HostingChecker hostingChecker, EdtContext notificationSink) {
        this.rootMembership = MultiMap.create();
        this.scheduledFiles = MultiMap.create();
        this.problemsByFile = new HashMap();
        this.suppressedFiles = new HashSet();
        if (problemNotifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else if (alertPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (repositoryFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        } else if (progressHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
        } else if (appLocations == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "14"));
        } else if (providerRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "15"));
        } else if (hostingChecker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "16"));
        } else {
            this.repositoryRegistry = repositoryRegistry;
            this.scanner = scanner;
            this.rootTracker = rootTracker;
            this.fileSystemWatcher = fileSystemWatcher;
            this.taskQueue = taskQueue;
            this.settings = settings;
            this.repositoryIndex = repositoryIndex;
            this.clientEnvironment = clientEnvironment;
            this.watchScheduler = watchScheduler;
            this.watchOwner = watchOwner;
            this.problemNotifier = problemNotifier;
            this.alertPolicy = alertPolicy;
            this.repositoryFactory = repositoryFactory;
            this.progressHandler = progressHandler;
            this.providerRegistry = providerRegistry;
            this.hostingChecker = hostingChecker;
            this.notificationSink = notificationSink;
            this.rootRefresher = new RootRefresher(progressHandler, problemNotifier, appLocations);
            // Registering here lets model changes reach processRoots through
            // RepositoryModelListener.
            this.repositoryRegistry.addListener(new RepositoryModelListener(this));
        }
    }

    /**
     * Creates the repository with a fresh RepositoryProblemReporter tied to this manager, so
     * problems found while loading go through reportProblem; a null result becomes an
     * IllegalStateException.
     */
    public GitRepository loadRepository(File directory) {
        GitRepository repository = GitRepository.create(directory, this.repositoryFactory, this.progressHandler, new RepositoryProblemReporter(this));
        if (repository == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return repository;
        }
    }

    public void addRepository(GitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Registers and indexes the repository, then starts a scan with no scan requests and
            // no callback; in this class, roots are scheduled only through processRoots.
            this.repositoryRegistry.add(repository);
            this.repositoryIndex.add(repository);
            this.scanner.scan(repository, Collections.emptyList(), true, true, false, null);
        }
    }

    public void removeRepository(GitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.repositoryRegistry.remove(repository);
            this.repositoryIndex.remove(repository);
            // Pending scans are cancelled before the roots are torn down; then each node's root
            // goes through removeRoot, which stops its watch and dismisses its problems.
            this.scanner.cancel(repository);
            Iterator nodes = repository.getNodes().iterator();

            while(nodes.hasNext()) {
                RepoNode repoNode = (RepoNode)nodes.next();
                this.removeRoot(repository, repoNode.getRoot());
            }

        }
    }

    public void scanRepository(GitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            log.info("Starting to scan " + repository.getDirectory());
            // Requests a full scan from the repository root. The callback runs when the scan
            // finishes: it logs each node sorted by ref name, with its remotes and branch, and
            // then reconciles the roots.
            this.scanner.scan(repository, Collections.singletonList(new ScanRequest(RepoPath.ROOT, ScanMode.FULL)), false, true, false, () -> {
                if (repository == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                } else {
                    log.info("Root '" + repository.getDirectory() + "' scanned.");
                    Iterator nodes = Lists.sorted(repository.getNodes(), (Comparator<RepoNode>)(first, second) -> {
                        return RepoPathComparator.INSTANCE.compare(first.getRefName(), second.getRefName());
                    }).iterator();

                    while(nodes.hasNext()) {
                        RepoNode repoNode = (RepoNode)nodes.next();
                        RefsSnapshot commitIndex = repoNode.getInfo();
                        // A node without info is logged by ref name alone.
                        if (commitIndex == null) {
                            log.info("  " + repoNode.getRefName());
                        } else {
                            log.info("  " + repoNode.getRefName() + ": " + commitIndex.getRemotes() + ", " + commitIndex.getBranch());
                        }
                    }

                    this.processRoots(repository);
                }
            });
        }
    }

    /**
     * Drops all watches, tracked roots and scans, then, under the lock, dismisses every problem
     * item and empties all four collections.
     */
    public void clearState() {
        this.watchScheduler.unscheduleAll(this.watchOwner);
        this.rootTracker.clear();
        this.scanner.cancelAll();
        synchronized(this) {
            // Iterates over a copy of the keys because removeAll changes the key set inside the
            // loop.
            Iterator files = (new HashSet(this.scheduledFiles.keySet())).iterator();

            while(files.hasNext()) {
                File file = (File)files.next();
                Iterator handles = this.scheduledFiles.get(file).iterator();

                while(handles.hasNext()) {
                    ProblemHandle handle = (ProblemHandle)handles.next();
                    // false is passed here, as in removeRoot, whereas AbsolutePathConfigProblem's
                    // dismiss link passes true.
                    this.problemNotifier.dismiss(handle, false);
                }

                this.scheduledFiles.removeAll(file);
            }

            this.problemsByFile.clear();
            this.suppressedFiles.clear();
            this.rootMembership.clear();
        }
    }

    void reportProblem(File root, RepoPath path, ProblemSeverity severity, boolean optional, RepositoryProblem problem) {
        String title;
        if (path.isRoot()) {
            title = "The repository has an error-prone admin area configuration.";
        } else {
            title = "The submodule at '" + describeLocation(path) + "' has an error-prone admin area configuration.";
        }

        this.addProblem(root, severity, optional, title, problem);
    }

    /**
     * Rename-detection warnings share the title "Slow Rename Detection" and wrap the message in a
     * SimpleWarning for the given path.
     */
    void reportRenameProblem(File root, RepoPath path, ProblemSeverity severity, boolean optional, String message) {
        this.addProblem(root, severity, optional, "Slow Rename Detection", new SimpleWarning(this, path, message));
    }

    /**
     * The notification key joins a fixed prefix with a key derived from the root. A suppressed
     * root gets nothing. Otherwise the item is recorded in both maps under the lock before it is
     * shown, so a refresh or a root removal can find and dismiss it.
     */
    private void addProblem(File root, ProblemSeverity severity, boolean optional, String title, RepositoryProblem problem) {
        String key = "repository-model-problem-" + PathNames.toKey(root, false);
        if (!this.suppressedFiles.contains(root)) {
            WarningItem item = new WarningItem(this, key, null, title, severity, this.alertPolicy, true, problem, optional, root);
            synchronized(this) {
                this.scheduledFiles.put(root, item);
                this.problemsByFile.put(root, item);
            }

            this.problemNotifier.show(item);
        }
    }

    /**
     * Reconciles the recorded roots with the repository's nodes. The old set is taken and cleared
     * under the lock. Each node that resolves to a root is either in the old set and recorded
     * again, or new and passed to addRoot, and whatever is left in the old set is removed. E.g.
     * old {A, B} with nodes A and C: A is kept, C is added and B is removed.
     */
    final void processRoots(GitRepository repository) {
        File path = repository.getDirectory();
        HashSet previousRoots;
        synchronized(this) {
            previousRoots = new HashSet(this.rootMembership.get(path));
            this.rootMembership.removeAll(path);
        }

        Iterator iterator = repository.getNodes().iterator();

        while(iterator.hasNext()) {
            RepoNode node = (RepoNode)iterator.next();
            RepoRoot root = (RepoRoot)repository.findRoot(node.getRefName());
            // Nodes whose ref name does not resolve to a root are skipped, so their files count as
            // gone if they were recorded before.
            if (root != null) {
                File file = node.getRoot();
                // remove both tests membership and takes the root out of the stale set, so only
                // roots that no node claims stay there.
                if (!previousRoots.remove(file)) {
                    this.addRoot(repository, node);
                } else {
                    synchronized(this) {
                        this.rootMembership.put(path, file);
                    }
                }
            }
        }

        iterator = previousRoots.iterator();

        while(iterator.hasNext()) {
            File staleRoot = (File)iterator.next();
            this.removeRoot(repository, staleRoot);
        }

    }

    /**
     * Only active nodes are set up; an inactive node is not recorded, so it reaches addRoot again
     * on the next reconciliation.
     */
    private void addRoot(GitRepository repository, RepoNode node) {
        File path = repository.getDirectory();
        if (node.isActive()) {
            log.debug("Scheduling root-related tasks for " + node.getRoot() + ".");
            final File root = node.getRoot();
            synchronized(this) {
                this.rootMembership.put(path, root);
            }

            this.watchScheduler.schedule(root, this.watchOwner);
            ProblemListener listener = new ProblemListener(this, root);
            // Installs the root's tasks; the listener handed over is built with this manager and
            // this root.
            RootSetup.install(node, this.taskQueue, this.watchScheduler, listener, this.alertPolicy, this.settings, this.fileSystemWatcher);
            // The root entry is tracked only once the node is loaded.
            if (node.isLoaded()) {
                this.rootTracker.track(node, node.getEntry(RepoPath.ROOT));
            }

            this.rootRefresher.refresh(root);
        }
    }

    /**
     * Undoes addRoot: untracks the root and unschedules its watch, then, under the lock, drops its
     * membership and dismisses and forgets every problem and suppression for it.
     */
    private void removeRoot(GitRepository repository, File root) {
        log.debug("Unscheduling root-related tasks for " + root + ".");
        this.rootTracker.untrack(root);
        this.watchScheduler.unschedule(root, this.watchOwner);
        synchronized(this) {
            this.rootMembership.remove(repository.getDirectory(), root);
            Iterator handles = this.scheduledFiles.get(root).iterator();

            while(handles.hasNext()) {
                ProblemHandle handle = (ProblemHandle)handles.next();
                this.problemNotifier.dismiss(handle, false);
            }

            this.scheduledFiles.removeAll(root);
            this.problemsByFile.remove(root);
            this.suppressedFiles.remove(root);
        }
    }

    /**
     * Writes the opening of a problem text: with leadingFor it is "For the repository " or "For
     * the submodule at <bold path> ", otherwise the same wording starting with "The". Each form
     * ends with a space so the caller can continue the sentence.
     */
    static void describeRepository(RichTextBuilder text, RepoPath path, boolean leadingFor) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            if (leadingFor) {
                if (path.isRoot()) {
                    text.append("For the repository");
                } else {
                    text.append("For the submodule");
                }
            } else if (path.isRoot()) {
                text.append("The repository");
            } else {
                text.append("The submodule");
            }

            if (!path.isRoot()) {
                text.append(" at ");
                text.setBold(true);
                text.append(describeLocation(path));
                text.setBold(false);
            }

            text.append(" ");
        }
    }

    private static String describeLocation(RepoPath path) {
        // Non-breaking spaces keep a path that contains spaces on one line in the rich text.
        return PathNames.toDisplayString(path).replace(' ', '\u00a0');
    }

    /**
     * Offers setup for hosting providers that match a remote of the node. Providers with a
     * configured account, or already offered, are dropped first. Each remaining provider whose URL
     * test matches a remote gets one INFO notification and is recorded in notifiedProviders.
     */
    static void checkHostingProviders(RepoNode node, ProblemNotifier notifier, AlertPolicy policy, HostInfo info, HostingChecker checker, EdtContext ctx) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (notifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (policy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (info == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (checker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            Set configuredIds = new HashSet();
            Iterator configs = info.getAccounts().iterator();

            while(configs.hasNext()) {
                RemoteConfig cfg = (RemoteConfig)configs.next();
                // Accounts are matched to providers by id, which is compared with the provider's
                // name below.
                configuredIds.add(cfg.getProviderId());
            }

            HashSet unconfiguredProviders = new HashSet();
            Iterator providers = HostInfo.getProviders().iterator();

            while(providers.hasNext()) {
                HostingProvider provider = (HostingProvider)providers.next();
                String id = provider.getName();
                if (!configuredIds.contains(id) && !notifiedProviders.contains(id)) {
                    unconfiguredProviders.add(provider);
                }
            }

            Iterator remotes = node.getInfo().getRemotes().iterator();

            while(remotes.hasNext()) {
                Remote ref = (Remote)remotes.next();
                providers = unconfiguredProviders.iterator();

                while(providers.hasNext()) {
                    HostingProvider provider = (HostingProvider)providers.next();
                    String id = provider.getName();
                    if (provider.supportsUrl(ref.getUrl())) {
                        notifiedProviders.add(id);
                        // Removing the provider through the iterator keeps it from being offered
                        // twice when several remotes match it.
                        providers.remove();
                        // The key depends only on the provider name, so it is the same for every
                        // repository.
                        String key = "hosting-provider-could-be-configured-" + provider.getName();
                        HostingProviderProblem problem = new HostingProviderProblem(key, null, "" + provider.getDisplayName(false) + "-integration is not yet configured.", ProblemSeverity.INFO, policy, true, provider, checker, ctx, notifier);
                        notifier.show(problem);
                    }
                }
            }

        }
    }

    /**
     * Rewrites core.worktree as a path relative to the admin directory. It fails when the key is
     * missing, when the value already starts with "../", or when no relative path can be built. A
     * value that does not start with "../" is resolved against the admin directory first, then
     * relativized and written back.
     */
    static void makeWorkTreeRelative(File workTree, EnvironmentGlobalsProvider environment) {
        try {
            File gitDir = JGitRepository.getGitDir(workTree);
            StoredConfig config = JGitRepository.loadConfig(workTree, environment.createClientEnvironmentGlobals().getGitSettings().getUserConfig());
            // The subsection is null, so this reads the plain core section.
            String worktree = config.getString("core", (String)null, "worktree");
            if (worktree == null) {
                throw new IOException("core.worktree not set.");
            } else if (worktree.startsWith("../")) {
                throw new IOException("core.worktree is already relative.");
            } else {
                File resolvedWorkTree = JGitRepository.resolve(gitDir, worktree);
                String relativePath = FileList.relativize(gitDir, resolvedWorkTree);
                if (relativePath == null) {
                    throw new IOException("Can't create relative path from '" + resolvedWorkTree + "' to '" + workTree + "'");
                } else {
                    config.setString("core", (String)null, "worktree", relativePath);
                    config.save();
                }
            }
        } catch (Throwable t) {
            // Every failure, checked ones included, leaves through sneakyThrow, so callers can
            // receive checked exceptions that the method does not declare.
            throw sneakyThrow(t);
        }
    }

    /**
     * Replaces the content of the work tree's .git file with "gitdir: " followed by the admin
     * directory relative to the work tree, encoded as UTF-8 with no trailing newline. The .git
     * entry must already be a regular file, so a work tree with a .git directory is refused.
     */
    private static void writeGitDirFile(File workTree) throws IOException, OperationException {
        File gitDir = JGitRepository.getGitDir(workTree);
        File gitFile = new File(workTree, JGitRepository.GIT_FILE.getName());
        if (!gitFile.isFile()) {
            throw new IOException("'" + gitFile + "' is not file.");
        } else {
            String relativePath = FileList.relativize(workTree, gitDir);
            if (relativePath == null) {
                throw new IOException("Can't create relative path from '" + workTree + "' to '" + gitDir + "'");
            } else {
                String content = "gitdir: " + relativePath;
                // The stream overwrites the file. The finally block closes it in every case and
                // attaches a close failure to an earlier write failure as a suppressed exception
                // instead of replacing it.
                OutputStream stream = new FileOutputStream(gitFile);
                Throwable failure = null;

                try {
                    stream.write(content.getBytes(StandardCharsets.UTF_8));
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    if (stream != null) {
                        if (failure != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeFailure) {
                                failure.addSuppressed(closeFailure);
                            }
                        } else {
                            stream.close();
                        }
                    }

                }

            }
        }
    }

    /**
     * Each lifecycle callback treats the event as the repository: opening scans it, removal tears
     * down its roots, and adding registers it.
     */
    @Override
    public void repositoryOpened(RepositoryEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.scanRepository((GitRepository)event);
        }
    }

    @Override
    public void repositoryRemoved(RepositoryEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.removeRepository((GitRepository)event);
        }
    }

    @Override
    public void repositoryAdded(RepositoryEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.addRepository((GitRepository)event);
        }
    }

    /**
     * Takes the directory as a File, so any other argument type fails the cast.
     */
    @Override
    public Object load(Object directory) {
        GitRepository repository = this.loadRepository((File)directory);
        if (repository == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return repository;
        }
    }

    /**
     * Entry point to writeGitDirFile; its exceptions pass through unchanged.
     */
    static void makeGitDirFileRelative(File workTree) throws IOException, OperationException {
        writeGitDirFile(workTree);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
