package norterex;

/**
 * A window showing a repository: its view, display thread and command queue. Directories being
 * initialised stay locked in it until the init command ends.
 */
public interface RepositoryWindow extends FileLocker {
	interface Controller {
		CommandQueue getCommandQueue();
	}

	interface CommandQueue {
		void submit(WindowCommand<?> command, TaskName name);

		void submit(WindowCommand<?> command);
	}

	RepositoryView getRepositoryView();

	EdtContext getEdtContext();

	Controller getController();
}
