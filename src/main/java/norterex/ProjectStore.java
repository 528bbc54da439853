package norterex;

/**
 * Stores the repositories (projects) the application knows.
 */
public interface ProjectStore {
}
