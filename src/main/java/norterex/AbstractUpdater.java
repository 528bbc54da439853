/*
 * run locks the lock file without waiting, lets the subclass prepare and name the install folder,
 * shows a progress window when it can, copies the update in, deletes it and calls afterUpdate.
 * Each outcome becomes one log line, also printed on standard output; a failed copy is logged and
 * rethrown.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The updater process: copies the update folder given as first argument over the install folder,
 * removes the update folder and writes what it did to the updater log, which the program takes
 * over at its next start.
 */
public abstract class AbstractUpdater {
	private final UpdaterInfo info;

	protected AbstractUpdater(@NotNull UpdaterInfo info) {
		this.info = info;
	}

	protected abstract File getInstallDir(UpdateContext dirs);

	protected abstract void setup(UpdateContext dirs);

	protected abstract void afterUpdate();

	@NotNull
	public abstract Image getIcon();

	public void run(String[] args) throws IOException {
		// An empty args array fails here, before any lock or log exists.
		final UpdateContext dirs = new UpdateContext(new File(args[0]).getAbsoluteFile(), info.getLogFile());
		try (RandomAccessFile lockFile = new RandomAccessFile(info.getLockFile(), "rw");
		     FileLock lock = lockFile.getChannel().tryLock();
		     PrintWriter log = new PrintWriter(new FileWriter(dirs.getLogFile(), true))) {
			// tryLock gives null when another program holds the lock; the message still reaches
			// the log, which is opened in append mode.
			if (lock == null) {
				report(log, "Another " + info.getName() + " updater is running.");
				return;
			}
			// setup comes first, so getInstallDir sees whatever it set on dirs.
			setup(dirs);
			final File installDir = getInstallDir(dirs);
			final Shell shell = openProgress(installDir);
			try {
				final int count = copy(dirs.getUpdateDirectory(), installDir);
				// Reached only after every file was copied; a failed copy leaves the update folder
				// in place.
				FileList.deleteRecursively(dirs.getUpdateDirectory());
				afterUpdate();
				report(log, new Date() + ": updated " + info.getName() + " " + info.getVersion() + " in " + installDir + " from " + dirs.getUpdateDirectory() + " (" + count + " files)");
			}
			catch (IOException exc) {
				report(log, new Date() + ": update of " + installDir + " failed: " + exc.getMessage());
				throw exc;
			}
			finally {
				if (shell != null) {
					// Disposing the display also disposes the shell; a null shell means no display
					// was made.
					shell.getDisplay().dispose();
				}
			}
		}
	}

	private static void report(PrintWriter log, String message) {
		log.println(message);
		System.out.println(message);
	}

	/** A small window while the files are copied; none without a display. */
	private Shell openProgress(File installDir) {
		try {
			final Display display = new Display();
			final Shell shell = new Shell(display, SWT.TITLE | SWT.ON_TOP);
			shell.setText(info.getName() + " Update");
			shell.setImage(getIcon());
			shell.setLayout(new FillLayout());
			new Label(shell, SWT.NONE).setText("Installing the update into " + installDir + " ...");
			shell.pack();
			shell.open();
			// Handles the pending events once so the window appears before the copy blocks this
			// thread.
			while (display.readAndDispatch()) {
			}
			return shell;
		}
		catch (SWTError | UnsatisfiedLinkError exc) {
			return null;
		}
	}

	/**
	 * Merges recursively: existing files are replaced and take the source's attributes, files only
	 * in the target stay, and only regular files are counted, so a folder a holding x plus a file
	 * b gives 2.
	 */
	private static int copy(File source, File target) throws IOException {
		int count = 0;
		for (File file : FileList.listFiles(source)) {
			final File targetFile = new File(target, file.getName());
			if (file.isDirectory()) {
				targetFile.mkdirs();
				count += copy(file, targetFile);
			}
			else {
				Files.copy(file.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				count++;
			}
		}
		return count;
	}
}
