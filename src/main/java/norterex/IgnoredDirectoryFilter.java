/*
 * Decides which directories under a watched path file monitoring may skip because the enclosing
 * Git repository ignores them. createMatcher finds the repository, loads its exclude rules and
 * wraps them in an IgnoredPathMatcher. When no repository, common dir or rules can be found, the
 * matcher it returns has null fields and matches nothing. Matchers share this filter's attached
 * flag and set it under a lock on the filter, so each filter reports at most one notice. A setting
 * read once at class load switches the whole feature and defaults to true.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

class IgnoredDirectoryFilter
implements DirectoryFilter {
    /**
     * Both fields are static final, so the setting is read once when the class loads and later
     * changes do not affect filters.
     */
    private static final String EXCLUDE_PROPERTY = Settings2.getPropertyName("fileMonitor.excludeIgnoredDirectories");
    private static final boolean excludeIgnoredDirectories = Settings2.getBoolean(EXCLUDE_PROPERTY, true);
    private static final Logger2 LOG = LoggerFactory.getLogger("");
    /**
     * Receives the single IgnoredDirectoryNotice that a matcher reports the first time it excludes
     * a directory.
     */
    final ProblemReporter monitor;
    private final ObjectFactory repositoryFactory;
    /**
     * Read and set only inside synchronized blocks on this filter; nothing shown resets it, so
     * later exclusions report nothing.
     */
    boolean attached;

    public IgnoredDirectoryFilter(ProblemReporter monitor, ObjectFactory repositoryFactory) {
        this.monitor = monitor;
        this.repositoryFactory = repositoryFactory;
    }

    @Override
    public PathMatcher createMatcher(Path path) {
        // With the setting off, the interface's NO_MATCHER is returned and no repository lookup is
        // done.
        if (!excludeIgnoredDirectories) {
            return NO_MATCHER;
        }
        File rootDir = (File)this.repositoryFactory.createObject();
        // File-system detection uses the factory's directory when it yields one, otherwise JGit's
        // FS.DETECTED.
        org.eclipse.jgit.util.FS fs = rootDir != null ? GitExecutor.detectFileSystem(rootDir) : org.eclipse.jgit.util.FS.DETECTED;
        File repositoryDir = JGitRepository.findRepositoryDir(path.toFile(), fs);
        // A path outside any repository still gets a matcher, but with null repository and rules
        // its matches() always answers false.
        if (repositoryDir == null) {
            return new IgnoredPathMatcher(this, null, null);
        }
        File commonDir = JGitRepository.getCommonDir(repositoryDir);
        if (commonDir == null) {
            return new IgnoredPathMatcher(this, null, null);
        }
        try {
            File excludesFile = GitDirResolver.resolve(repositoryDir, GitConfigLoader.loadRepositoryConfig(repositoryDir, fs), fs);
            // info/exclude is read from the common dir rather than from repositoryDir, and the
            // rules are rooted at the repository root.
            ExcludeRules excludeRules = ExcludeRules.load(repositoryDir, new File(commonDir, "info/exclude"), excludesFile, RepoOptions.defaults()).forRoot(RepoPath.ROOT);
            return new IgnoredPathMatcher(this, repositoryDir, excludeRules);
        } catch (OperationException | IOException exception) {
            LOG.warn(exception.getMessage());
            return new IgnoredPathMatcher(this, null, null);
        }
    }

    @Override
    public boolean isIgnoreFile(Path path) {
        if (!excludeIgnoredDirectories) {
            return false;
        }
        // Path.endsWith compares whole name elements, so "a/.gitignore" matches but
        // "a/x.gitignore" does not, and the exclude file must end in the three elements .git,
        // info, exclude.
        return path.endsWith(".gitignore") || path.endsWith(".git/info/exclude");
    }

    static String getExcludeProperty() {
        return EXCLUDE_PROPERTY;
    }
}
