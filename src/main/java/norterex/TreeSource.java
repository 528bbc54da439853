package norterex;

/**
 * Where one side of a path operation takes its content from: a commit tree, the index or the
 * working tree.
 */
public interface TreeSource {
}
