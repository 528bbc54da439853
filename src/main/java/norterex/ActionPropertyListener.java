package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a property of an action changes; the argument names the property ("ToolTip",
 * "Keystroke", ...).
 */
public interface ActionPropertyListener
{
  void onSettingChanged(@NotNull String property);
}
