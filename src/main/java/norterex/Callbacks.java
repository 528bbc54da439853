package norterex;

/**
 * Support-branch handling of a repository tree node.
 */
public interface Callbacks {
}
