package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.jetbrains.annotations.NotNull;

/**
 * An operating-system lock on a file, held until the process ends.
 */
public final class LockFile {
	/** The locks this process holds; kept reachable, so that their files are not closed by the garbage collector. */
	private static final java.util.Set<LockFile> held = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private final File file;
	private FileChannel channel;
	private FileLock lock;

	public LockFile( @NotNull File file ) {
		this.file = file;
	}

	/**
	 * @param writePid write this process's id into the file once locked
	 * @param retry    keep trying for two seconds, e.g. while another instance is exiting
	 */
	public synchronized boolean tryLock( boolean writePid, boolean retry ) throws IOException {
		final long end = System.currentTimeMillis() + (retry ? 2000 : 0);
		do {
			open();
			try {
				lock = channel.tryLock();
			} catch( OverlappingFileLockException exc ) {
				lock = null;
			}
			if( lock != null ) {
				written( writePid );
				return true;
			}
			if( retry ) {
				Sleeper.sleep( 0.2 );
			}
		}
		while( System.currentTimeMillis() < end );
		return false;
	}

	/** Waits until the lock is free. */
	public synchronized boolean lock( boolean writePid ) throws IOException {
		open();
		lock = channel.lock();
		written( writePid );
		return true;
	}

	private void open() throws IOException {
		if( channel == null ) {
			channel = new RandomAccessFile( file, "rw" ).getChannel();
		}
	}

	private void written( boolean writePid ) throws IOException {
		held.add( this );
		if( writePid ) {
			channel.truncate( 0 );
			channel.write( java.nio.ByteBuffer.wrap( String.valueOf( ProcessHandle.current().pid() ).getBytes( java.nio.charset.StandardCharsets.US_ASCII ) ), 0 );
			channel.force( false );
		}
	}
}
