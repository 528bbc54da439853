package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out handles on the open repositories.
 */
public interface RepoRegistry {
  @NotNull
  Handle getHandle(@NotNull Token token);
}
