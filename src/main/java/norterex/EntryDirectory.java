/*
 * Directory view over a cached file entry at a given repository path.
 */
package norterex;

public final class EntryDirectory
    extends DirectoryEntryBase {


    public EntryDirectory(CachedFileEntry aCachedFileEntry, RepoPath aRepoPath) {
        super(aCachedFileEntry, aRepoPath);
    }
}
