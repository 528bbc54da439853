/*
 * A problem entry raised once per IgnoredDirectoryFilter, the first time one of its matchers skips
 * an ignored directory. It carries that directory's repository path and file-system path, so
 * describe() can name both and tell the user which setting turns the optimization off. The setting
 * name is fetched from IgnoredDirectoryFilter, so the text names the same property the filter
 * actually reads.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.TextContent;

class IgnoredDirectoryNotice
extends ProblemHandle {
    final RepoPath repoPath;
    final Path path;
    /**
     * Kept as a back reference to the matcher that raised the notice; neither describe() nor
     * accept() uses it.
     */
    final IgnoredPathMatcher matcher;

    IgnoredDirectoryNotice(IgnoredPathMatcher matcher, String description, String message, String tooltip, ProblemSeverity severity, ProblemAction action, boolean content, RepoPath repoPath, Path path) {
        super(description, message, tooltip, severity, action, content);
        this.matcher = matcher;
        this.repoPath = repoPath;
        this.path = path;
    }

    @Override
    public void describe(@NotNull TextContent content) {
        // Only the first excluded directory is named here, because the filter reports just one
        // notice even when many directories are skipped.
        content.setText("Directory '" + this.repoPath.getPath() + "' (" + this.path.toFile() + ") has been excluded from file monitoring because it's listed in some .gitignore file."
                + "\n\n" + "Usually this does not cause any problems but improves Refreshing performance and reduces required inotify handles.\n\n" + "Sometimes ignored directories are containing tracked files in which case changes to these files might not show up automatically. If this is the case for you, you may disable this optimization by setting system property '"
                + IgnoredDirectoryFilter.getExcludeProperty() + "=false'.");
    }

    @Override
    public void accept(@NotNull ProblemVisitor visitor) {
        visitor.visit(this, true);
    }
}
