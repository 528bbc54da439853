/*
 * Answers whether a directory under the watched tree should be left out of monitoring. matches()
 * maps the path into the repository and keeps watching paths outside it and the repository's
 * special directories. It then asks the exclude rules whether the path is ignored. Only a true
 * answer can trigger the owner's one-time notice.
 */
package norterex;

import java.io.File;
import java.nio.file.Path;

class IgnoredPathMatcher
implements PathMatcher {
    private final File repositoryDir;
    private final ExcludeRules excludeRules;
    final IgnoredDirectoryFilter owner;

    public IgnoredPathMatcher(IgnoredDirectoryFilter owner, File repositoryDir, ExcludeRules excludeRules) {
        this.owner = owner;
        this.repositoryDir = repositoryDir;
        this.excludeRules = excludeRules;
    }

    @Override
    public boolean matches(Path path) {
        // Null fields mark the match-nothing matcher that the filter builds when no repository or
        // rules were available.
        if (this.repositoryDir == null || this.excludeRules == null) {
            return false;
        }
        RepoPath repoPath = EntryResolver.resolve(this.repositoryDir, path.toFile());
        if (repoPath == null) {
            return false;
        }
        // Special directories stay monitored even if an ignore rule would cover them.
        if (JGitRepository.SPECIAL_DIRS.isSpecial(repoPath)) {
            return false;
        }
        if (!ExcludeRules.isExcluded(repoPath, true, this.excludeRules)) {
            return false;
        }
        IgnoredDirectoryFilter ignoredDirectoryFilter = this.owner;
        // Locking on the shared owner makes the check and set of attached atomic, so two threads
        // excluding directories at once cannot both report.
        synchronized (ignoredDirectoryFilter) {
            if (!this.owner.attached) {
                this.owner.attached = true;
                this.owner.monitor.report(new IgnoredDirectoryNotice(this, "fileMonitor.directoriesExcluded", null, "Ignored directories are not monitored", ProblemSeverity.INFO, null, true, repoPath, path));
            }
        }
        return true;
    }
}
