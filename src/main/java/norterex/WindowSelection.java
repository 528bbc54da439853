package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The repository root and the selection of a repository window as its standard actions read them.
 * The window passes itself as repository model and selection provider, so these are one object.
 */
public interface WindowSelection {
	@NotNull File getRoot();

	/** The selected files and directories, relative to the root with '/'; "" is the root itself. */
	@NotNull List<String> getSelectedPaths();

	@NotNull List<Commit> getSelectedCommits();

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
