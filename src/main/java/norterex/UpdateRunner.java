package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an update for a target and commit target, reporting to listener under host.
 */
public interface UpdateRunner {
   void runUpdate(@NotNull UpdateContext target, @NotNull CommitTarget commitTarget, @NotNull UpdateListener listener, @NotNull Token host);
}
