/*
 * Supplies a non-null Git environment for client-side use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EnvironmentGlobalsProvider {
    @NotNull GitEnvironment createClientEnvironmentGlobals();
}
