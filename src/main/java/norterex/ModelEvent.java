package norterex;

/**
 * An event of the repository model that is not about one repository or root.
 */
public interface ModelEvent {
}
