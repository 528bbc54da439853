/*
 * Checks that a Mercurial executable reports a version from 3.7 to 4.0.x that does not fall in the
 * executable's unsupported range. The static checkExecutable runs the check directly. verify runs
 * it only when the shared CheckState's tryBegin succeeds. On failure, verify shows an error dialog
 * if a context is present, defers the error report and the state's end through Dispatch, and
 * throws CancelledException.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.Dispatch;

public final class MercurialExecutableChecker implements ExecutableVerifier {
  private final CheckState lock;
  private final ErrorReporter errorReporter;
  private final EdtContext context;

  public static void checkExecutable(File file, GitSettings settings) throws OperationException {
    checkVersion(new MercurialExecutable(file, settings), false);
  }

  public MercurialExecutableChecker(CheckState checkState, ErrorReporter errorReporter, @Nullable EdtContext context) {
    this.lock = checkState;
    this.errorReporter = errorReporter;
    this.context = context;
  }

  @Override
  public void verify(MercurialExecutable executable) throws CancelledException {
    // Holding the state's monitor makes tryBegin and markRunning one step for all callers that
    // lock the same state.
    synchronized (lock) {
      if (!lock.tryBegin())
        return;
      lock.markRunning();
    }

    try {
      checkVersion(executable, true);
    }
    catch (OperationException ex) {
      if (context != null)
        ErrorDialogs.showError(ex, true, context);

      // On the failure path, lock.end is called only inside this deferred task.
      Dispatch.runAsync(new Runnable() {
        public void run() {
          if (context != null)
            errorReporter.report(ErrorKind.EXECUTABLE, context);
          lock.end();
        }
      });
      throw new CancelledException();
    }
  }

  /**
   * The flag is forwarded to runVersion: false from checkExecutable, true from verify.
   */
  private static void checkVersion(MercurialExecutable executable, boolean flag) throws OperationException {
    String version = executable.runVersion(flag);
    // A null version means the executable gave no usable output, so the check fails with the
    // generic invalid-executable message.
    if (version == null) {
      throw new OperationException("Mercurial executable is not valid.", (new StringBuilder()).append("'").append(executable.getPath()).append("' seems to be no valid Mercurial executable. Mercurial version ").append("3.7").append(" to ").append("4.0.x").append(" is required.").toString());
    }

    // For example, 3.6 counts as too old, and a version inside UNSUPPORTED_RANGE gets the
    // not-yet-supported message; when both hold, the too-old message wins.
    boolean tooOld = VersionUtil.isOlderThan(version, "3.7");
    boolean unsupported = VersionUtil.isUnsupported(version, MercurialExecutable.UNSUPPORTED_RANGE);
    if (tooOld || unsupported) {
      String desc = tooOld ? "Mercurial executable is too old." : "Mercurial executable is not yet supported.";
      throw new OperationException(desc, (new StringBuilder()).append("'").append(executable.getPath()).append("' is of version ").append(version).append(", but version ").append("3.7").append(" to ").append("4.0.x").append(" is required.").toString());
    }
    else {
      executable.markValid();
      return;
    }
  }
}
