package norterex;

/**
 * Marks an application-wide service; it has no members.
 */
public interface Service {
}
