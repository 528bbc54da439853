/*
 * Holds one executable file and persists it under the key "executable"; getExecutable and
 * executable return the same field.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ExecutableSettings implements Settings {
  /**
   * Null until it is set or loaded.
   */
  private File executable;

  public File getExecutable() {
    return this.executable;
  }

  public File executable() {
    return this.executable;
  }

  public void setExecutable(File executable) {
    this.executable = executable;
  }

  @Override
  public void save(@NotNull SettingsWriter settingsWriter) {
    SettingsUtil.writeFile(settingsWriter, "executable", this.executable);
  }

  @Override
  public void load(@NotNull SettingsReader settingsReader) throws SettingsException {
    this.executable = SettingsUtil.readFile(settingsReader, "executable", this.executable);
  }

}
