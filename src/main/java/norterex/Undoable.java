package norterex;

/** A named change of the repository the user made in a view. */
public interface Undoable {
	String getName();
}
