package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Opens a repository in a window, showing the given paths.
 */
public interface RepositoryNavigator {
	void open(GitRepository repository, List<PathSpec> paths, boolean newWindow, boolean activate, boolean reveal, @Nullable SelectionRequest selection);
}
