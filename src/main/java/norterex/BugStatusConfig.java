/*
 * Supplies bug-report settings: a fixed status address, the shared AppInfo2 instance as version
 * info, the Git settings given at construction, and test mode as a constant false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BugStatusConfig implements BugReportConfig {
  /*private*/ final GitSettings settings;
  /*private*/ final NorteRexMain owner;

  BugStatusConfig(NorteRexMain owner, GitSettings settings) {
    this.owner = owner;
    this.settings = settings;
  }

  @NotNull
  @Override
  public String getBugStatusUrl() {
    return "http://www.vendor.example/norterex/bugstat";
  }

  @NotNull
  @Override
  public VersionInfo getVersionInfo() {
    return AppInfo2.getInstance();
  }

  @NotNull
  @Override
  public GitSettings getSettings() {
    return this.settings;
  }

  @Override
  public boolean isTestMode() {
    return false;
  }

}
