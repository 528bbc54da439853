/*
 * Adapter that forwards environment and session requests to an EnvironmentFactory, passing along
 * the cached flag and EDT context fixed at construction each time.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryEnvironmentProvider implements EnvironmentGlobalsProvider, ExtendedSource {
   private final EnvironmentFactory factory;
   private final boolean cached;
   private final EdtContext context;

   public RepositoryEnvironmentProvider(@NotNull EnvironmentFactory factory, boolean cached, @NotNull EdtContext context) {
      this.factory = factory;
      this.cached = cached;
      this.context = context;
   }

   @Override
   public GitEnvironment createClientEnvironmentGlobals() {
      return this.factory.createGlobals(this.cached, this.context);
   }

   @NotNull
   @Override
   public GraphRequest createSession(@NotNull ContentKey file) {
      // A plain session uses index 0, so it equals createIndexedSession(file, 0).
      return this.factory.createSession(file, 0, this.cached, this.context);
   }

   @NotNull
   @Override
   public GraphRequest createIndexedSession(@NotNull ContentKey file, int sessionIndex) {
      return this.factory.createSession(file, sessionIndex, this.cached, this.context);
   }
}
