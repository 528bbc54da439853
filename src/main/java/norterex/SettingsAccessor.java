/*
 * Implements ToolEnvironmentSource by handing each of its three methods to a ToolEnvironment built
 * over the Settings3 in the page's settingsHolder and the given AppLocations. PreferencesPage
 * installs it on the PageLoader before the git config panel loads.
 */
package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Answers each call with a {@link ToolEnvironment} built from the dialog's current settings.
 */
class SettingsAccessor implements ToolEnvironmentSource
{
  final AppLocations repository;
  final PreferencesPage preferences;

  SettingsAccessor( final PreferencesPage preferences, final AppLocations repository )
  {
    this.preferences = preferences;
    this.repository = repository;
  }

  @NotNull
  @Override
  public Map buildEnvironment()
  {
    // Reads settingsHolder on every call rather than once, so it needs the model still bound:
    // bindModel has run and releaseModel has not.
    return new ToolEnvironment( (Settings3) preferences.settingsHolder.get(), repository ).buildEnvironment();
  }

  @NotNull
  @Override
  public Collection keys()
  {
    return new ToolEnvironment( (Settings3) preferences.settingsHolder.get(), repository ).keys();
  }

  @Override
  public String getSearchPath()
  {
    return new ToolEnvironment( (Settings3) preferences.settingsHolder.get(), repository ).getSearchPath();
  }
}
