/*
 * Holds default pull settings: a text encoding and four flags for pruning and submodule handling,
 * stored through the Settings interface. writeTo stores each field under its own field name.
 * readFrom reads each one back and passes the current value as the fallback, so a key that is
 * absent keeps the value set at construction. The two submodule initialize and update defaults
 * come from Settings2 when the object is built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PullPreferences implements Settings
{
  private String textEncoding;
  /**
   * Pruning starts out on, and this stays the value when a store has no such key.
   */
  private boolean pruneObsoleteRemoteTrackingBranches = true;
  private boolean submoduleFetchAlways;
  /**
   * The camel-case key is read first and the hyphenated key is its fallback; for example, with
   * neither key set, the value is true.
   */
  private boolean submoduleInitializeNew =
    Settings2.getBoolean("pull.initializeSubmoduleDefault", Settings2.getBoolean("pull.initialize-submodule-default", true));
  private boolean submoduleUpdate =
    Settings2.getBoolean("pull.updateSubmoduleDefault", Settings2.getBoolean("pull.update-submodule-default", true));

  public String getTextEncoding()
  {
    return textEncoding;
  }

  public void setTextEncoding(String textEncoding)
  {
    this.textEncoding = textEncoding;
  }

  public boolean isPruneObsolete()
  {
    return pruneObsoleteRemoteTrackingBranches;
  }

  public void setPruneObsolete(boolean value)
  {
    pruneObsoleteRemoteTrackingBranches = value;
  }

  public boolean isSubmoduleFetchAlways()
  {
    return submoduleFetchAlways;
  }

  public void setSubmoduleFetchAlways(boolean value)
  {
    submoduleFetchAlways = value;
  }

  public boolean isSubmoduleInitializeNew()
  {
    return submoduleInitializeNew;
  }

  public void setSubmoduleInitializeNew(boolean value)
  {
    submoduleInitializeNew = value;
  }

  public boolean isSubmoduleUpdate()
  {
    return submoduleUpdate;
  }

  public void setSubmoduleUpdate(boolean value)
  {
    submoduleUpdate = value;
  }

  @Override
  public void writeTo(@NotNull SettingsWriter writer)
  {
    writer.writeString("textEncoding", textEncoding);
    writer.writeBoolean("pruneObsoleteRemoteTrackingBranches", pruneObsoleteRemoteTrackingBranches);
    writer.writeBoolean("submoduleFetchAlways", submoduleFetchAlways);
    writer.writeBoolean("submoduleInitializeNew", submoduleInitializeNew);
    writer.writeBoolean("submoduleUpdate", submoduleUpdate);
  }

  @Override
  public void readFrom(@NotNull SettingsReader reader) throws SettingsException
  {
    textEncoding = reader.readString("textEncoding", textEncoding);
    pruneObsoleteRemoteTrackingBranches =
      reader.readBoolean("pruneObsoleteRemoteTrackingBranches", pruneObsoleteRemoteTrackingBranches);
    submoduleFetchAlways = reader.readBoolean("submoduleFetchAlways", submoduleFetchAlways);
    submoduleInitializeNew = reader.readBoolean("submoduleInitializeNew", submoduleInitializeNew);
    submoduleUpdate = reader.readBoolean("submoduleUpdate", submoduleUpdate);
  }
}
