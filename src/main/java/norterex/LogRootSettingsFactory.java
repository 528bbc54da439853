/*
 * Makes fresh, empty LogRootSettings for the registration in LogRootSettings.register.
 */
package norterex;

final class LogRootSettingsFactory implements SettingsFactory
{
  @Override
  public Settings create()
  {
    return new LogRootSettings();
  }
}
