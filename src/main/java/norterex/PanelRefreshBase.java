package norterex;

/** Refreshes a view's main panel and, when asked, its auxiliary panel too. */
abstract class PanelRefreshBase {
	protected abstract void refreshMain();

	protected abstract void refreshAux();

	public void refresh(boolean withAux) {
		refreshMain();
		if (withAux) {
			refreshAux();
		}
	}
}
