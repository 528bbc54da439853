package norterex;

/**
 * Opens a repository from a standalone window.
 */
public interface StandaloneWindowOpener {
	void openView(StandaloneWindow view, StandaloneEntryProvider provider);
}
