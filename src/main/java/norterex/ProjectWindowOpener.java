package norterex;

/**
 * Opens a repository from a project window.
 */
public interface ProjectWindowOpener {
	void openWindow(ProjectWindow window, CurrentEntryProvider provider);
}
