package norterex;

/**
 * The data the model holds for one repository.
 */
public interface RepositoryData {
}
