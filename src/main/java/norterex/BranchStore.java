package norterex;

/**
 * Stores the branch settings of the application.
 */
public interface BranchStore {
}
