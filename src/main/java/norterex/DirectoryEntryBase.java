package norterex;

/**
 * A directory seen through a cached entry: the entry and the directory's path relative to it.
 */
public abstract class DirectoryEntryBase {
    private final CachedFileEntry entry;
    private final RepoPath path;

    protected DirectoryEntryBase(CachedFileEntry entry, RepoPath path) {
        this.entry = entry;
        this.path = path;
    }

    public CachedFileEntry getEntry() {
        return entry;
    }

    public RepoPath getPath() {
        return path;
    }
}
