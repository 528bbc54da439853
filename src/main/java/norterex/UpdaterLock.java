package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lock and log that the updater process (NorteRexUpdater) leaves in the temp directory, and
 * the hand-over of a downloaded update to it.
 */
public final class UpdaterLock {
	private final MainWindow.Updates updaterContext;

	public UpdaterLock( @NotNull MainWindow.Updates updaterContext ) {
		this.updaterContext = updaterContext;
	}

	@NotNull
	public static File getLockFile() {
		return new File( System.getProperty( "java.io.tmpdir" ), "norterex-updater.lock" );
	}

	@NotNull
	public static File getLogFile( @NotNull File lockFile ) {
		return new File( lockFile.getParentFile(), "norterex-updater.log" );
	}

	/** Whether an updater process holds the lock right now. */
	public static boolean isLocked( @NotNull File lockFile ) {
		if( !lockFile.isFile() ) {
			return false;
		}
		try( RandomAccessFile file = new RandomAccessFile( lockFile, "rw" ) ) {
			final FileLock lock = file.getChannel().tryLock();
			if( lock == null ) {
				return true;
			}
			lock.release();
			return false;
		} catch( IOException exc ) {
			return true;
		}
	}

	/**
	 * Appends the updater's log to the target and deletes it. Null if the updater left no log,
	 * else whether it could be appended.
	 */
	@Nullable
	public static Boolean checkUpdaterLog( @NotNull File target, @NotNull File updaterLog ) {
		if( !updaterLog.isFile() ) {
			return null;
		}
		try {
			Files.write( target.toPath(), Files.readAllBytes( updaterLog.toPath() ), StandardOpenOption.CREATE, StandardOpenOption.APPEND );
			Files.write( target.toPath(), "\n".getBytes( StandardCharsets.UTF_8 ), StandardOpenOption.APPEND );
			Files.delete( updaterLog.toPath() );
			return Boolean.TRUE;
		} catch( IOException exc ) {
			LoggerFactory.get( "norterex.update" ).warn( "could not copy " + updaterLog, exc );
			return Boolean.FALSE;
		}
	}

	/**
	 * Starts the updater if the download directory holds an update for another version; the
	 * runnable then runs after the updater has been started. False if there is nothing to install.
	 */
	public boolean startUpgrade( @Nullable File downloadDirectory, @NotNull Runnable runnable, @NotNull AppInfo2 appInfo, @NotNull NotifierFactory notifier ) {
		final File update = downloadDirectory != null ? new File( downloadDirectory, "norterex-update" ) : null;
		if( update == null || !update.isDirectory() || new File( update, appInfo.getVersionString() ).exists() ) {
			return false;
		}
		if( !UpdaterStarter.launch( update, LoggerFactory.get( "norterex.update" ) ) ) {
			Dialogs.showError( "Update", "The update could not be started.", "The downloaded update is in " + update + ".", false, notifier );
			return false;
		}
		runnable.run();
		return true;
	}
}
