package norterex;

/**
 * The stored settings of one repository entry.
 */
public interface RepoSettings {
}
