package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** Lets the user pick a file with the native file dialog. */
public final class FileChooser {
	private final FileTypeFilter filter;
	private final FileDialogOptions options;
	private final String title;

	private FileChooser(@Nullable FileTypeFilter filter, FileDialogOptions options, String title) {
		this.filter = filter;
		this.options = options;
		this.title = title;
	}

	public static FileChooser create(@Nullable FileTypeFilter filter, FileDialogOptions options, String title) {
		return new FileChooser(filter, options, title);
	}

	/** The chosen file, or null if the user cancelled; starts at the current file if there is one. */
	public @Nullable File choose(Shell shell, @Nullable File current) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(options.title + " - " + title);
		if (filter != null) {
			dialog.setFilterNames(new String[] {filter.name});
			dialog.setFilterExtensions(new String[] {filter.pattern});
		}
		File start = current != null ? current.getParentFile() : options.lastDirectory;
		if (start != null) {
			dialog.setFilterPath(start.getPath());
		}
		String path = dialog.open();
		if (path == null) {
			return null;
		}
		File file = new File(path);
		options.lastDirectory = file.getParentFile();
		return file;
	}
}
