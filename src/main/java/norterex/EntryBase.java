package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A cached file system entry: the file, its kind, the commit it was read at and its child data.
 */
public abstract class EntryBase {
	private final File file;
	private final Commit commit;
	private final FileKind kind;

	protected EntryBase(File file, Commit commit, EntryMeta meta, int depth, FileKind kind, EntryFlags flags, boolean probeSubmodules, EntryLink link1, EntryLink link2, List data, IndexedObjectId objectId, EntryOptions options, EntryExtras extras) {
		this.file = file;
		this.commit = commit;
		this.kind = kind;
	}

	/**
	 * Reads the entry at path from the source anew; a NONE kind is taken from the file system.
	 */
	static EntryBase refresh(RepoPath path, FileKind kind, RefreshSource source, EntryCreator creator) {
		File file = source.getFile(path);
		if (kind == FileKind.NONE) {
			kind = Files.isSymbolicLink(file.toPath()) ? FileKind.SYMLINK : file.isDirectory() ? FileKind.DIR : file.isFile() ? FileKind.FILE : FileKind.NONE;
		}
		return creator.create(file, source.getHead(), null, path.getSegments().length, kind, EntryFlags.NONE, true, null, null, Collections.emptyList(), null, EntryOptions.defaults(), EntryExtras.defaults());
	}

	public abstract RepoPath resolve(RepoPath path);

	@Nullable
	public abstract FileCacheBase getFileCache();

	public RepoPath getPath() {
		return resolve(RepoPath.ROOT);
	}

	public File getFile() {
		return file;
	}

	@Nullable
	public Commit getCommit() {
		return commit;
	}

	public FileKind getKind() {
		return kind;
	}
}
