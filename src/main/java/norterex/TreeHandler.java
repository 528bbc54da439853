package norterex;

/** An extension's handling of directory trees: its branch filtering and actions in the Log window. */
public interface TreeHandler extends BranchFilter {
}
