package norterex;

/**
 * Whether the Mercurial side is set up, so Mercurial repositories can be opened and created.
 */
public interface ServerState {
	boolean isAvailable();
}
