package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository root and the selection of a repository window as its standard actions read them.
 * The window passes itself as repository model and selection provider, so these are one object.
 */
public interface WindowSelection {
	@NotNull File getRoot();

	/** The selected files and directories, relative to the root with '/'; "" is the root itself. */
	@NotNull List<String> getSelectedPaths();

	/** The selected paths with the source of each selected rename whose source has no row of its own: the paths Discard and Unstage take back. */
	default @NotNull List<String> getSelectedChanges() {
		return getSelectedPaths();
	}

	@NotNull List<Commit> getSelectedCommits();

	/** The full name of the ref (else the id of the commit) selected in the window, which its branch and commit dialogs offer first; null if there is none. */
	default @Nullable String getSelectedRef() {
		return null;
	}

	default @NotNull List<File> getSelectedFiles() {
		List<File> files = new ArrayList<>();
		for (String path : getSelectedPaths()) {
			files.add(path.isEmpty() ? getRoot() : new File(getRoot(), path));
		}
		return files;
	}

	static @NotNull WindowSelection of(@NotNull Object source) {
		return (WindowSelection)source;
	}
}
