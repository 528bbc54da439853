package norterex;

/**
 * Where a tree node comes from; getNode gives the repository-side node behind it.
 */
public interface NodeSource {
	Object getNode();
}
