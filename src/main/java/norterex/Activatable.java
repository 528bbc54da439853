package norterex;

/** A page that is shown and hidden, and follows the refreshes of the repository it shows. */
public interface Activatable {
	void activate();

	void deactivate();

	void beforeRefresh();

	void afterRefresh();

	/** A refresh done off the UI thread has finished. */
	void afterBackgroundRefresh();
}
