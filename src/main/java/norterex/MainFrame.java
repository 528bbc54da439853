package norterex;

/** The main window a blame window was opened from. */
public interface MainFrame {
	/** The repository of the main window. */
	RepoKey getRepositoryContext();
}
