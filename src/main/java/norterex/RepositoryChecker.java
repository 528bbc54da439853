package norterex;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Tells whether an operation may run on the window's repository, and if not tells the user why.
 */
public final class RepositoryChecker {
	/** The repository; a window's selected one may change. */
	private final Supplier<File> root;
	private final EdtContext edtContext;

	public RepositoryChecker(@NotNull Supplier<File> root, @NotNull EdtContext edtContext) {
		this.root = root;
		this.edtContext = edtContext;
	}

	public @NotNull File getRoot() {
		return root.get();
	}

	public @NotNull EdtContext getEdtContext() {
		return edtContext;
	}

	/** needsRemote: a remote must be configured; needsSafeState: no merge, rebase, ... may be in progress. */
	public boolean check(@NotNull String title, boolean needsRemote, boolean needsSafeState) {
		String problem;
		try (Repository repository = new FileRepositoryBuilder().findGitDir(getRoot()).setMustExist(true).build()) {
			RepositoryState state = repository.getRepositoryState();
			if (needsRemote && repository.getRemoteNames().isEmpty()) {
				problem = "The repository has no remote.";
			}
			else if (needsSafeState && state != RepositoryState.SAFE) {
				problem = "The repository is in state '" + state.getDescription() + "'. Please finish or abort it first.";
			}
			else {
				return true;
			}
		}
		catch (IOException | IllegalArgumentException ex) {
			problem = "'" + getRoot() + "' is no Git repository.";
		}
		Dialogs.showWarning(title, problem, null, false, edtContext.getShell());
		return false;
	}
}
