package norterex;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The key of a repository: its root directory. Two keys are equal when their directories are. As
 * a Command it names a task's run on that repository (e.g. background fetch).
 */
public final class Keys implements ContentKey, Command {
	private final File directory;

	public Keys(@NotNull File directory) {
		this.directory = directory;
	}

	/** Whether a loaded key is still the selected one (a null selection matches nothing). */
	public static boolean matches(@NotNull ContentKey key, @Nullable ContentKey selection) {
		return selection != null && key.getDirectory().equals(selection.getDirectory());
	}

	/** The key of the repository at path below key's, e.g. a submodule. */
	@NotNull
	public static ContentKey resolve(@NotNull ContentKey key, @NotNull RepoPath path) {
		return new Keys(key.resolve(path));
	}

	@NotNull
	@Override
	public File getDirectory() {
		return directory;
	}

	@NotNull
	public File getRootDirectory() {
		return directory;
	}

	@NotNull
	public File fileFor(@NotNull RepoPath path) {
		return resolve(path);
	}

	@NotNull
	@Override
	public String getId() {
		return directory.getPath();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Keys && directory.equals(((Keys)o).directory);
	}

	@Override
	public int hashCode() {
		return Objects.hash(directory);
	}

	@Override
	public String toString() {
		return directory.getPath();
	}
}
