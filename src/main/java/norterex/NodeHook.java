package norterex;

/**
 * Subtree support of a repository tree node.
 */
public interface NodeHook {
}
