package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finds configuration nodes by name.
 */
public interface NodeLookup {
  @NotNull
  ConfigNode findNode(@NotNull String name);
}
