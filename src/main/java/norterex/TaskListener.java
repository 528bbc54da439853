package norterex;

/**
 * Shows the notices of background tasks.
 */
public interface TaskListener extends ProblemRegistry {
}
