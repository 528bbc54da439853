package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Base of file table entries: the entry's path, the path it was found under and the path it came
 * from (different for a rename).
 */
abstract class AbstractFileEntry {
	private final RepoPath path;
	private final RepoPath origin;
	private final RepoPath sourcePath;
	@Nullable
	private final EntryInfo info;

	protected AbstractFileEntry(RepoPath path, RepoPath origin, RepoPath sourcePath, @Nullable EntryInfo info) {
		this.path = path;
		this.origin = origin;
		this.sourcePath = sourcePath;
		this.info = info;
	}

	/** The paths are equal, and the entry infos too unless ignoreInfo. */
	static boolean isSameBase(AbstractFileEntry a, AbstractFileEntry b, boolean ignoreInfo) {
		return a.path.equals(b.path) && a.origin.equals(b.origin) && a.sourcePath.equals(b.sourcePath) && (ignoreInfo || Objects2.equal(a.info, b.info));
	}

	public abstract boolean isDirectory();

	public RepoPath getPath() {
		return path;
	}

	public RepoPath getOrigin() {
		return origin;
	}

	public FilePath getFile() {
		final File file = info != null ? new File(info.getWorkTree(), path.toOsPath()) : new File(path.toOsPath());
		return new FilePath() {
			@Override
			public File getFile() {
				return file;
			}

			@Override
			public RepoPath getPath() {
				return path;
			}
		};
	}
}
