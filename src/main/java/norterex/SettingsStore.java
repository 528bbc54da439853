/*
 * Declares a getter and a setter for string settings and for boolean settings, looked up by key;
 * string defaults and values may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persistent key/value settings of the application.
 */
public interface SettingsStore {
  @Nullable
  String getString(@NotNull String key, @Nullable String defaultValue);

  void setString(@NotNull String key, @Nullable String value);

  boolean getBoolean(@NotNull String key, boolean defaultValue);

  void setBoolean(@NotNull String key, boolean value);
}
