/*
 * Builds Git environment globals and per-file graph sessions for an EDT context.
 */
package norterex;

public interface EnvironmentFactory {

    GitEnvironment createGlobals(boolean bool, EdtContext context);

    GraphRequest createSession(ContentKey key, int i, boolean bool, EdtContext context);
}
