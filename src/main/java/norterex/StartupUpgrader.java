/*
 * A callback that checks dates against the license data and upgrades settings to a new client id.
 * isDateAccepted is decided only by LicenseData.isValidOn for the expiry date. upgrade runs
 * SettingsUpgrader on the state directory and returns true on success. A ScanException is only
 * logged; an UpgradeException is logged and also shown in an error dialog, and both return false.
 */
package norterex;

import java.io.File;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/*package*/ final class StartupUpgrader implements UpgradeCallback {
  @NotNull
  /*private*/ final LicenseSource context;
  @NotNull
  /*private*/ final GitSettings settings;
  @NotNull
  /*private*/ final EdtContext parent;

  /*private*/ StartupUpgrader(LicenseSource context, GitSettings settings, EdtContext parent) {
    this.context = context;
    this.settings = settings;
    this.parent = parent;
  }

  @Override
  public boolean isDateAccepted(@NotNull String accessToken, @NotNull Date expiryDate) {
    return LicenseData.isValidOn(this.context, expiryDate);
  }

  @Override
  public boolean upgrade(@NotNull String oldClientId, @NotNull String newClientId, int delay, @NotNull StatusSink progress) {
    final SettingsUpgrader internalUpgrader = new SettingsUpgrader(this.settings);
    try {
      final File stateDir;
      if (DebugChecks.isDebugMode()) {
        // fixed directory while debugging
        stateDir = new File("d:\\temp\\smartgit");
      } else {
        stateDir = AppDirectories.getStateDirectory();
      }
      // The delay and progress sink are passed through unchanged to the internal upgrader.
      internalUpgrader.upgrade(stateDir, delay, newClientId, progress);
      return true;
    } catch (ScanException ex) {
      // Only the message is logged, without the stack trace or a dialog.
      LoggerFactory.getLogger("norterex.startup").warn(ex.getMessage());
    } catch (UpgradeException ex) {
      LoggerFactory.getLogger("norterex.startup").warn(ex.getMessage(), ex);
      Dialogs.showError("Upgrade", ex.getMessage(), ex.getDetails(), true, this.parent);
    }
    return false;
  }
}
