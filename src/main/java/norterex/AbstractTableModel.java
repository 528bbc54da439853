package norterex;

/** The rows of a window's table; reports each load to the progress callback. */
abstract class AbstractTableModel {
	private final ProgressCallback callback;

	protected AbstractTableModel(ProgressCallback callback) {
		this.callback = callback;
	}

	public abstract boolean isDisposed();

	public void onStart() {
		callback.started();
	}

	public void onFinish() {
		callback.finished();
	}
}
