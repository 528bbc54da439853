package norterex;

import java.io.File;

/** Shared by the choosers of one dialog: its title and the directory last chosen in any of them. */
public final class FileDialogOptions {
	final String title;
	File lastDirectory;

	public FileDialogOptions(String title) {
		this.title = title;
	}
}
