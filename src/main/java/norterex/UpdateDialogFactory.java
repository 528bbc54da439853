package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the main window's update dialog and hands it to the update context, which shows it when a
 * check finds a new version.
 */
final class UpdateDialogFactory {
	private UpdateDialogFactory() {
	}

	@NotNull
	static UpdateDialog create( @NotNull Object dialogSettings, @NotNull RepositoryEnvironment environment, @NotNull PasswordStore passwordStore, @Nullable Object parent, @NotNull MainWindow.Updates updateContext ) {
		final UpdateDialog dialog = new UpdateDialog();
		updateContext.setDialog( dialog );
		UpdateDialog.setDownloadDirectory( updateContext.getDownloadDirectory() );
		return dialog;
	}
}
