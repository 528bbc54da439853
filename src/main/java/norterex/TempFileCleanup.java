/*
 * Shutdown task that first closes the lock file stream held open by TempFiles, then deletes the
 * temp directory recursively.
 */
package norterex;

import java.io.FileOutputStream;

final class TempFileCleanup extends ShutdownTask {
	
	final FileOutputStream lockStream;
	
	TempFileCleanup(final FileOutputStream lockStream) {
		super();

		this.lockStream = lockStream;
	}
	
	@Override
	protected void cleanup() {
		FileUtil.closeQuietly(this.lockStream);
		FileUtil.deleteRecursively(TempFiles.tempDir);
	}
}
