package norterex;

/**
 * The policy that decides at which level a repository problem is shown.
 */
public interface ProblemKind extends LevelProvider {
}
