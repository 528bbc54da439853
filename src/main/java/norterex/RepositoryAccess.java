package norterex;

/** Marks a model that gives access to one repository; the repository model is one. */
public interface RepositoryAccess {
}
