package norterex;

/**
 * An entry of a view's tree or list (a commit node, a branch, ...) that the view's operations
 * take; each operation casts it to the kind it handles.
 */
public interface Item {
}
