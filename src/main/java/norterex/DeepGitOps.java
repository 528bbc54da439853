package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Starts DeepGit, the outside blame tool, on a file of a repository. */
final class DeepGitOps {
	/** The view setting that limits how many commits deep DeepGit follows the history. */
	static final String DEPTH_KEY = "deepgit.depth";

	private DeepGitOps() {
	}

	static @Nullable Integer resolveDepth(@NotNull FileTarget target, @NotNull ViewSettings settings) {
		String depth = settings.getString(DEPTH_KEY, null);
		return depth == null || depth.isBlank() ? null : Integer.valueOf(depth.trim());
	}

	/**
	 * Runs "executable [--commit id] [--depth n] file" in the repository root and leaves it
	 * running; a failure to start is shown over the window.
	 */
	static void run(@NotNull FileTarget target, @Nullable Commit commit, @Nullable Integer depth, @NotNull ExecutableSettings settings, @NotNull EdtContext context) {
		File executable = settings.getExecutable();
		List<String> command = new ArrayList<>();
		command.add(executable.getPath());
		if (commit != null) {
			command.add("--commit");
			command.add(commit.getName());
		}
		if (depth != null) {
			command.add("--depth");
			command.add(depth.toString());
		}
		command.add(target.getFile().getAbsolutePath());
		try {
			new ProcessBuilder(command).directory(target.getRoot()).inheritIO().start();
		} catch (IOException ex) {
			GitException error = new GitException(null, "Failed to start DeepGit.", executable + ": " + ex.getMessage());
			com.miratra.q.gui.Dispatch.invokeLater(() -> Errors.show(error, context), context);
		}
	}
}
