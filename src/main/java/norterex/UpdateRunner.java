/*
 * Runs an update of a target toward a commit target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UpdateRunner {
   void runUpdate(@NotNull UpdateTarget target, @NotNull CommitTarget commitTarget, @NotNull CommandMarker listener, @NotNull Token host);
}
