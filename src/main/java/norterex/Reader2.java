package norterex;

/**
 * Reads what a repository operation produced for a target.
 */
public interface Reader2 {
}
