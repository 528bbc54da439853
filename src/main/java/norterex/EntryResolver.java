package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Maps files to their paths in the work tree of a git dir. */
public final class EntryResolver {
	private EntryResolver() {
	}

	/** The path of file in gitDir's work tree, or null if it lies outside or there is no work tree. */
	@Nullable
	public static RepoPath resolve(@NotNull File gitDir, @NotNull File file) {
		File workTree = getWorkTree(gitDir);
		if (workTree == null) {
			return null;
		}
		String relative = FileList.relativize(workTree, file);
		return relative == null || relative.startsWith("..") ? null : RepoPath.of(relative);
	}

	@Nullable
	static File getWorkTree(@NotNull File gitDir) {
		try {
			File gitdirFile = new File(gitDir, "gitdir");
			if (gitdirFile.isFile()) {
				// a linked worktree: the file names the worktree's .git file
				return JGitRepository.resolve(gitDir, new String(Files.readAllBytes(gitdirFile.toPath()), StandardCharsets.UTF_8).trim()).getParentFile();
			}
			FileBasedConfig config = new FileBasedConfig(new File(gitDir, Constants.CONFIG), FS.DETECTED);
			config.load();
			String workTree = config.getString("core", null, "worktree");
			if (workTree != null) {
				return JGitRepository.resolve(gitDir, workTree);
			}
			return config.getBoolean("core", "bare", false) ? null : gitDir.getAbsoluteFile().getParentFile();
		} catch (IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
			return null;
		}
	}
}
