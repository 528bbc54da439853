package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells about an available update (Help > Check for Updates); the callback runs when it closes.
 * A .zip package is downloaded into the main window's download folder and handed to the updater.
 */
public final class UpdateDialog {
	private static volatile File downloadDirectory;
	private String title = AppInfo.getName();
	private Runnable callback;
	private Runnable beforeInstall;

	public void setTitle( @NotNull String title ) {
		this.title = title;
	}

	public void setCallback( @Nullable Runnable callback ) {
		this.callback = callback;
	}

	/** Runs after the download, before the updater starts (e.g. taking the settings over). */
	public void setBeforeInstall( @Nullable Runnable beforeInstall ) {
		this.beforeInstall = beforeInstall;
	}

	static void setDownloadDirectory( @NotNull File directory ) {
		downloadDirectory = directory;
	}

	/**
	 * Shows the message on the UI thread and waits for it; OK downloads and installs a package (in
	 * the background when called on the UI thread), else opens the URL.
	 */
	public void show( @NotNull String message, @NotNull String url ) {
		final boolean install = downloadDirectory != null && url.endsWith( ".zip" );
		final boolean[] confirmed = new boolean[1];
		com.miratra.q.gui.GuiThread.syncExec( () -> {
			final org.eclipse.swt.widgets.Shell active = Display.getDefault().getActiveShell();
			final org.eclipse.swt.widgets.Shell parent = active != null ? active : new org.eclipse.swt.widgets.Shell( Display.getDefault() );
			final MessageBox box = new MessageBox( parent, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL );
			box.setText( title );
			box.setMessage( message + (install ? "\n\nPress OK to download and install it." : "\n\nPress OK to open the download page.") );
			try {
				confirmed[0] = box.open() == SWT.OK;
			} finally {
				if( parent != active ) {
					parent.dispose();
				}
			}
			if( confirmed[0] && !install ) {
				Dispatcher.open( url );
			}
			if( callback != null ) {
				callback.run();
			}
		} );
		if( confirmed[0] && install ) {
			final Runnable download = () -> install( url, new File( downloadDirectory, "norterex-update" ) );
			if( com.miratra.q.gui.Dispatch.isUiThread() ) {
				new Thread( download, "update download" ).start();
			} else {
				download.run();
			}
		}
	}

	/** Unpacks the package into the update folder and starts the updater, which installs it. */
	private void install( @NotNull String url, @NotNull File update ) {
		final Logger2 logger = LoggerFactory.get( "norterex.update" );
		try( InputStream in = new URL( url ).openStream(); ZipInputStream zip = new ZipInputStream( in ) ) {
			FileList.deleteRecursively( update );
			for( ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				final File file = new File( update, entry.getName() ).getCanonicalFile();
				if( !file.toPath().startsWith( update.getCanonicalFile().toPath() ) ) {
					throw new IOException( "Invalid entry " + entry.getName() );
				}
				if( entry.isDirectory() ) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy( zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
				}
			}
		} catch( IOException exc ) {
			logger.warn( "download of " + url + " failed", exc );
			Dialogs.showError( title, "The update could not be downloaded.", exc.toString(), true, null );
			return;
		}
		if( beforeInstall != null ) {
			beforeInstall.run();
		}
		if( UpdaterStarter.launch( update, logger ) ) {
			Dialogs.showMessage( title, "The update has been downloaded.", "The updater installs it into " + AppLocations.getInstallDirectory() + "; restart " + AppInfo.getName() + " afterwards.", true, null );
		} else {
			Dialogs.showError( title, "The update could not be started.", "The downloaded update is in " + update + ".", true, null );
		}
	}
}
