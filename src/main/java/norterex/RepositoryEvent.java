package norterex;

/**
 * A repository as the source of model events; listeners get the repository itself.
 */
public interface RepositoryEvent {
  /** Sent when a repository is no longer active, e.g. its window was closed. */
  Kind deactivated = Kind.DEACTIVATED;

  enum Kind {
    ACTIVATED, DEACTIVATED
  }
}
