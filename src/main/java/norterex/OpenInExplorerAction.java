package norterex;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Show in File Manager: opens the directory of the selected file, or the repository root. */
final class OpenInExplorerAction extends ActionBase {
	private final RepositoryModel repository;
	private final SelectionProvider selectionProvider;
	private final EdtContext edtContext;

	OpenInExplorerAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider, @NotNull EdtContext edtContext) {
		super("Show in File Manager");
		this.repository = repository;
		this.selectionProvider = selectionProvider;
		this.edtContext = edtContext;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded();
	}

	@Override
	protected void perform() {
		File directory = directoryOf(WindowSelection.of(selectionProvider));
		if (!Program.launch(directory.getAbsolutePath())) {
			Dialogs.showError(getText(), "No file manager could be started for '" + directory + "'.", null, false, edtContext.getShell());
		}
	}

	/** The first selected directory, or the directory of the first selected file, else the root. */
	static @NotNull File directoryOf(@NotNull WindowSelection selection) {
		if (selection.getSelectedFiles().isEmpty()) {
			return selection.getRoot();
		}
		File file = selection.getSelectedFiles().get(0);
		return file.isDirectory() ? file : file.getParentFile();
	}
}
