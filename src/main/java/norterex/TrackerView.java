package norterex;

/**
 * Read access to the tracker that follows a branch view's refs.
 */
public interface TrackerView {
}
