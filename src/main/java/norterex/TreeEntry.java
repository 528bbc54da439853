package norterex;

/** The value of a node of the branch tree. */
public interface TreeEntry {
}
