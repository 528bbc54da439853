/*
 * Passes Trilead SSH debug output to an application logger, which is created on the first log call
 * under the instance lock.
 */
package norterex;

import com.trilead.ssh2.DebugLogger;

class TrileadDebugLogger implements DebugLogger {
  private Logger2 logger;

  /*private*/ final NorteRexMain owner;

  TrileadDebugLogger(NorteRexMain owner) {
    this.owner = owner;
  }

  public void log(int category, String context, String message) {
    final Logger2 selectedLogger;
    synchronized (this) {
      if (this.logger == null) {
        this.logger = LoggerFactory.getLogger("norterex.ssh.trilead");
      }
      selectedLogger = this.logger;
    }

    // Category 10 or lower goes to debug and anything higher to trace; for example, category 50 is
    // logged as trace.
    if (category <= 10) {
      selectedLogger.debug(context + ": " + message);
    } else {
      selectedLogger.trace(context + ": " + message);
    }
  }

}
