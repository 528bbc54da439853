package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the loading of the log table's rows: refresh starts a load in the model and tells the
 * observers, which update the parts of the window that depend on the rows.
 */
final class TableController implements RepositoryListener, Host {
	interface Observer {
		void refreshed();
	}

	private final AbstractTableModel rows;
	private final AbstractTableModel loader;
	private final AbstractTableView token;
	private final List observers = new ArrayList();

	TableController(AbstractTableModel rows, AbstractTableModel loader, AbstractTableView token) {
		this.rows = rows;
		this.loader = loader;
		this.token = token;
	}

	void addListener(Observer observer) {
		observers.add(observer);
	}

	@Override
	public void repositoryOpened(RepositoryHandle handle) {
		refresh();
	}

	@Override
	public void filesChanged(ChangeEvent event) {
		refresh();
	}

	@Override
	public void repositoryStateChanged(RepositoryHandle source, RepositoryState state) {
		refresh();
	}

	@Override
	public void refreshed(RefreshEvent event) {
		refresh();
	}

	@Override
	public void refresh() {
		if (rows.isDisposed()) {
			return;
		}
		loader.onStart();
		for (Object observer : new ArrayList(observers)) {
			((Observer)observer).refreshed();
		}
		loader.onFinish();
	}

	AbstractTableView getToken() {
		return token;
	}

	void dispose() {
		observers.clear();
	}
}
