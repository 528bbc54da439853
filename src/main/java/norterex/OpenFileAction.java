/*
 * Opens each selected file of a loaded repository, through the external editor command from the
 * settings if one is set, else with the file's system program. Selections over 99 files are
 * refused, and selections over the user's maximum need confirmation; both checks run before any
 * file is opened.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Repository > Open: opens the selected files with the external editor of the preferences, else their system programs; many files ask first. */
final class OpenFileAction extends ActionBase {
	private final RepositoryModel repository;
	private final SelectionProvider selectionProvider;
	private final OpenFilesSettings settings;
	private final EdtContext edtContext;

	OpenFileAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider, @NotNull OpenFilesSettings settings, @NotNull EdtContext edtContext) {
		super(OpenFilesText.getOpenLabel());
		this.repository = repository;
		this.selectionProvider = selectionProvider;
		this.settings = settings;
		this.edtContext = edtContext;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded() && !WindowSelection.of(selectionProvider).getSelectedPaths().isEmpty();
	}

	@Override
	protected void perform() {
		List<File> files = WindowSelection.of(selectionProvider).getSelectedFiles();
		String title = OpenFilesText.openOperationName();
		// 99 is a hard cap checked before the settings, so 120 files stop here even if the maximum
		// is 200.
		if (files.size() > 99) {
			Dialogs.showError(title, OpenFilesText.limitExceededMessage(99, "open"), OpenFilesText.limitReason(), false, edtContext.getShell());
			return;
		}
		// With a maximum of 10, eleven files ask first; declining returns without opening any.
		if (files.size() > settings.getMaximumFilesToOpen()
				&& !Dialogs.confirm(title, OpenFilesText.confirmMessage(files.size(), "open"), OpenFilesText.warningDetails(settings.getMaximumFilesToOpen(), "open"), title, false, edtContext.getShell())) {
			return;
		}
		// Preferences > Editor Settings' external editor, with the file added to its command line.
		String editor = AppServices.settings().getSettings().externalTools().getString("command", null);
		for (File file : files) {
			// The editor string is read once for all files; each file gets its own tool run with a
			// ${file} argument. A failed Program.launch reports only that file, and the loop goes
			// on.
			if (editor != null) {
				PreferencesActions.runTool("External Editor", ToolRunner.splitArguments(editor + " ${file}"), edtContext, WindowSelection.of(selectionProvider).getRoot(), List.of(), file);
			}
			else if (!Program.launch(file.getAbsolutePath())) {
				Dialogs.showError(title, "No program could be started for '" + file + "'.", null, false, edtContext.getShell());
			}
		}
	}
}
