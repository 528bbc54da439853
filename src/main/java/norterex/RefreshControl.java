package norterex;

/** A control (e.g. a refresh button) of a view whose refresher reloads it. */
class RefreshControl {
	final View view;

	RefreshControl(View view) {
		this.view = view;
	}

	/** The view's side: the refresher that merges requests. */
	static final class View {
		final Refresher refresher;

		View(Refresher refresher) {
			this.refresher = refresher;
		}
	}
}
