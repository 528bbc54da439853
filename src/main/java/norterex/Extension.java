package norterex;

/**
 * The parent extension of a repository tree node.
 */
public interface Extension {
}
