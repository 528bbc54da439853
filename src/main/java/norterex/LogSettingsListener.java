package norterex;

/** Brings the Log window's menus and tool bar up to date when preferences change. */
final class LogSettingsListener implements PreferencesListener {
	final LogView view;
	final Object commandSettings;
	final RepositoryContext repositoryContext;

	LogSettingsListener(LogView view, Object commandSettings, RepositoryContext repositoryContext) {
		this.view = view;
		this.commandSettings = commandSettings;
		this.repositoryContext = repositoryContext;
	}

	@Override
	public void preferencesChanged() {
		if (!view.isDisposed() && view.commitDetails != null) {
			view.updateMenu2();
		}
	}
}
