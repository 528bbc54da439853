/*
 * Holds two startup flags and a lazily created PullPreferences, and moves them to and from the
 * settings store by key. On read, each boolean keeps its current value as the default, so a
 * missing key leaves it unchanged; for example, an absent "showWelcomeDialog" stays true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GeneralSettings implements Settings
{
  private boolean reopenLastUsedRepositories = true;
  private boolean showWelcomeDialog = true;
  private PullPreferences configDefaults;

  public boolean getReopenLastUsedRepositories()
  {
    return reopenLastUsedRepositories;
  }

  public void setReopenLastUsedRepositories( final boolean reopen )
  {
    this.reopenLastUsedRepositories = reopen;
  }

  public boolean getShowWelcomeDialog()
  {
    return showWelcomeDialog;
  }

  public void setShowWelcomeDialog( final boolean show )
  {
    showWelcomeDialog = show;
  }

  /**
   * Creates an empty PullPreferences on first request, so this getter never returns null even when
   * nothing was read.
   */
  public PullPreferences getConfigDefaults()
  {
    if ( configDefaults == null )
      configDefaults = new PullPreferences();
    return configDefaults;
  }

  @Override
  public void writeTo( @NotNull final SettingsWriter writer ) throws SettingsException
  {
    writer.writeBoolean( "reopenLastUsedRepositories", reopenLastUsedRepositories );
    writer.writeBoolean( "showWelcomeDialog", showWelcomeDialog );
    writer.writeObject( "configDefaults", configDefaults );
  }

  /**
   * configDefaults falls back in two steps: the "configDefaults" value if stored, else the
   * "projectDefaults" value, else the current field, which is still null if the getter was never
   * called.
   */
  @Override
  public void readFrom( @NotNull final SettingsReader reader ) throws SettingsException
  {
    reopenLastUsedRepositories = reader.readBoolean( "reopenLastUsedRepositories", reopenLastUsedRepositories );
    showWelcomeDialog = reader.readBoolean( "showWelcomeDialog", showWelcomeDialog );
    // the value stored under "projectDefaults" serves as default for "configDefaults"
    configDefaults = (PullPreferences) reader.readObject( "configDefaults", reader.readObject( "projectDefaults", configDefaults ) );
  }
}
