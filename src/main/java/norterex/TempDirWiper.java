/*
 * A runnable that deletes each listed temp directory recursively and then drops it from the
 * settings' in-use collection.
 */
package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class TempDirWiper implements Runnable {
  private final Logger2 logger;

  /*private*/ final List tempDirs;
  /*private*/ final Settings3 host;

  TempDirWiper(List tempDirs, Settings3 host) {
    this.tempDirs = tempDirs;
    this.host = host;
    this.logger = LoggerFactory.getLogger("tempDirWipe");
  }

  @Override
  public void run() {
    for (Iterator it = this.tempDirs.iterator(); it.hasNext(); ) {
      final String dir = (String) it.next();
      this.logger.info("Wiping temp dir " + dir);
      if (!FileList.deleteRecursively(new File(dir))) {
        this.logger.warn("Could not successfully wipe temp dir " + dir);
      }
      // The entry is removed even when deletion failed, and access is synchronized on the
      // collection itself.
      synchronized (this.host.getTempDirsInUse()) {
        this.host.getTempDirsInUse().remove(dir);
      }
    }
  }

}
