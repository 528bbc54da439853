/*
 * Anything that can be topologically sorted exposes its scratch SortNode here.
 */
package norterex;

public interface SortNodeHolder {
    SortNode getSortNode();
}
