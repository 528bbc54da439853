package norterex;

/**
 * Identifies the window or service on whose behalf a task runs; tasks pass it on to the places
 * that act for that owner.
 */
public interface Handler {
}
