package norterex;

/**
 * The settings a work tree scan runs with.
 */
public interface ScanContext {
}
