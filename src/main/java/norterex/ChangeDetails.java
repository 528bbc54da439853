package norterex;

/**
 * Extra data that comes with a change record.
 */
public interface ChangeDetails {
}
