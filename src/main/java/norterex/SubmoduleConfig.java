package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules a work tree's .gitmodules file declares.
 */
public final class SubmoduleConfig {
	private final List<SubmoduleEntry> entries;

	private SubmoduleConfig(List<SubmoduleEntry> entries) {
		this.entries = entries;
	}

	public static SubmoduleConfig empty() {
		return new SubmoduleConfig(Collections.emptyList());
	}

	/** Reads .gitmodules of the root's work tree; base supplies values the file lacks. */
	public static SubmoduleConfig load(RepoRoot root, @Nullable Config base) throws OperationException {
		File dir = root.getDirectory();
		FileBasedConfig config = new FileBasedConfig(base, new File(dir, ".gitmodules"), FS.DETECTED);
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new OperationException("Cannot read .gitmodules of " + dir, e);
		}
		// An empty submodule directory counts as empty once the submodule is initialised (its URL is in the repository's config); else it is uninitialised
		FileBasedConfig initialised;
		try {
			initialised = new FileBasedConfig(new File(new FileRepositoryBuilder().setWorkTree(dir).setup().getGitDir(), "config"), FS.DETECTED);
			initialised.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new OperationException("Cannot read the config of " + dir, e);
		}
		List<SubmoduleEntry> entries = new ArrayList<>();
		for (String name : config.getSubsections("submodule")) {
			String path = config.getString("submodule", name, "path");
			if (path == null) {
				continue;
			}
			String[] files = new File(dir, path).list();
			entries.add(new SubmoduleEntry(RepoPath.of(path), config.getString("submodule", name, "url"), files != null && files.length == 0 && initialised.getString("submodule", name, "url") != null));
		}
		return new SubmoduleConfig(entries);
	}

	public List<SubmoduleEntry> getEntries() {
		return entries;
	}
}
