package norterex;

/**
 * What the graph view reports while it loads commits.
 */
public interface LoadCallbacks {
	void beginLoad();

	boolean isDisposed();

	void endLoad(int count);

	void finishSelection(boolean refresh, UpdateJob job);
}
