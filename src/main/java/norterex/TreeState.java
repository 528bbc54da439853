package norterex;

/**
 * The state of the repository tree of a window.
 */
public interface TreeState {
	ServerState getServerState();
}
