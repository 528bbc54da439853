/*
 * Three clipboard actions are made by one factory. They differ only in the function that turns
 * each selected file and its relative path into a line: the file name, the absolute path, or the
 * relative path unchanged. Each action applies while the window selection has paths, and it copies
 * one line for each path.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.function.BiFunction;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Edit > Copy Name, Copy Path, Copy Relative Path: the selected files' names or paths, one a line. */
final class CopyPathActions {
	private CopyPathActions() {
	}

	static ActionBase createCopyName(@NotNull RepositoryModel repository, @NotNull Display display) {
		return create("Copy Name", repository, display, (file, path) -> file.getName());
	}

	static ActionBase createCopyPath(@NotNull RepositoryModel repository, @NotNull Display display) {
		return create("Copy Path", repository, display, (file, path) -> file.getAbsolutePath());
	}

	static ActionBase createCopyRelativePath(@NotNull RepositoryModel repository, @NotNull Display display) {
		return create("Copy Relative Path", repository, display, (file, path) -> path);
	}

	/**
	 * text gets the file first and the relative path second for each selected entry.
	 */
	private static ActionBase create(String title, RepositoryModel repository, Display display, BiFunction<File, String, String> text) {
		return new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return !WindowSelection.of(repository).getSelectedPaths().isEmpty();
			}

			@Override
			protected void perform() {
				WindowSelection selection = WindowSelection.of(repository);
				List<String> paths = selection.getSelectedPaths();
				List<File> files = selection.getSelectedFiles();
				StringBuilder lines = new StringBuilder();
				// The loop counts by paths and pairs the i-th path with the i-th file, so it
				// relies on the selection giving both lists in the same order.
				for (int i = 0; i < paths.size(); i++) {
					// The separator goes before every line except the first, so the copied text
					// has no trailing break.
					lines.append(i > 0 ? "\n" : "").append(text.apply(files.get(i), paths.get(i)));
				}
				ClipboardUtil.copyText(lines.toString(), display);
			}
		};
	}
}
