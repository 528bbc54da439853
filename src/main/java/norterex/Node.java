package norterex;

/**
 * A node of the repository tree an item belongs to.
 */
public interface Node {
}
