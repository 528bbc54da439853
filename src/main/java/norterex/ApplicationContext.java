package norterex;

/**
 * What the repository opener needs from the running application.
 */
public interface ApplicationContext {
	interface GitContextFactory {
		GitEnvironment create(boolean shared, EdtContext context);
	}

	interface TreeStateProvider {
		TreeState get(EdtContext context);
	}

	interface Workspace {
		RepositoryRegistry getRepositoryRegistry();

		AppPreferences getPreferences();
	}

	GitContextFactory getGitContextFactory();

	TreeStateProvider getTreeStateProvider();

	/** The registry the directory chooser of the add-repository dialog consults. */
	RepositoryRegistry getParentFrame();

	Workspace getWorkspace();

	void showError(String message, EdtContext context);
}
