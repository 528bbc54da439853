package norterex;

/**
 * The repository events of a context: listeners added here are told about changes.
 */
public interface Events {
  void add(RepositoryListener listener);

  void remove(RepositoryListener listener);
}
