/*
 * Keeps the opener, view, entry provider, git environment, add-repository dialog and EDT context
 * it was built with, and when run hands all six unchanged to RepositoryOpener.finishOpen.
 */
package norterex;

/**
 * Finishes opening when the add-repository dialog is confirmed.
 */
final class AddRepositoryCallback extends AbstractCallback {
	private final RepositoryOpener opener;
	private final RepositoryView view;
	private final EntryProvider entryProvider;
	private final GitEnvironment settings;
	private final AddRepositoryDialog dialog;
	private final EdtContext edtContext;

	AddRepositoryCallback(RepositoryOpener opener, RepositoryView view, EntryProvider entryProvider, GitEnvironment settings, AddRepositoryDialog dialog, EdtContext edtContext) {
		this.opener = opener;
		this.view = view;
		this.entryProvider = entryProvider;
		this.settings = settings;
		this.dialog = dialog;
		this.edtContext = edtContext;
	}

	/**
	 * The callback takes no part in opening itself: finishOpen gets exactly the references
	 * captured by the constructor, so they must already be valid when run is called.
	 */
	@Override
	protected void run() {
		opener.finishOpen(view, entryProvider, settings, dialog, edtContext);
	}
}
