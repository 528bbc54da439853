/*
 * Adapts a SettingsStore to the ToggleableItems view. The last repository path and a boolean flag
 * live directly in the store, while cloned URLs sit in an in-memory UrlHistory. loadClonedUrls and
 * saveClonedUrls move that history to and from the store under "lastClonedUrls".
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepositoryPreferences implements ToggleableItems
{
  private final UrlHistory clonedUrlHistory = new UrlHistory();
  private final SettingsStore settingsStore;

  public RepositoryPreferences( final SettingsStore settingsStore )
  {
    this.settingsStore = settingsStore;
  }

  @Override
  public File getLastRepositoryPath()
  {
    // With no stored path, development builds fall back to InstallConfig.defaultRepositoryPath and
    // other builds get null, which this returns as a null File.
    final String lastProjectPath = settingsStore.getString( "lastRepositoryPath", AppInfo2.getInstance().isDevelopment() ? InstallConfig.defaultRepositoryPath : null );
    return lastProjectPath != null ? new File( lastProjectPath ) : null;
  }

  @Override
  public void setLastRepositoryPath( @NotNull final File lastRepositoryPath )
  {
    settingsStore.setString( "lastRepositoryPath", lastRepositoryPath.getAbsolutePath() );
  }

  @Override
  public List getItems()
  {
    return clonedUrlHistory.getItems();
  }

  /**
   * The flag is kept under the "lastSvnUseStandardLayout" key and reads as true until it is set.
   */
  @Override
  public boolean isEnabled()
  {
    return settingsStore.getBoolean( "lastSvnUseStandardLayout", true );
  }

  @Override
  public void setEnabled( final boolean enabled )
  {
    settingsStore.setBoolean( "lastSvnUseStandardLayout", enabled );
  }

  public void addClonedUrl( @NotNull final String url )
  {
    // getItems shows an added URL right away, but the store sees it only after saveClonedUrls.
    clonedUrlHistory.add( url, 10 );
  }

  public void saveClonedUrls()
  {
    clonedUrlHistory.save( "lastClonedUrls", settingsStore );
  }

  public void loadClonedUrls()
  {
    clonedUrlHistory.load( "lastClonedUrls", settingsStore );
  }
}
