package norterex;

/**
 * Shows a registered repository in a window, reusing the given view if there is one.
 */
public interface RepositoryHandler {
	RepositoryWindow show(RepositoryEntry entry, RepositoryView view, boolean select, boolean activate);
}
