/*
 * Attribute node that reads each directory's .gitattributes from the index cache. createChild
 * looks up the entry for directory/.gitattributes, opens its blob through the repository and
 * parses it with the parent's attributes as the enclosing scope. The child shares the cache, the
 * repository and the info attributes. A directory with no such entry gets a null child.
 */
package norterex;

import java.io.InputStream;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeAttributes extends AttributesNode {

    private final IndexCache dirCache;
    private final JGitRepository repository;

    private TreeAttributes(@Nullable RepoPath p, @Nullable ScopedAttributes a, IndexCache dirCache,
                           @Nullable JGitRepository repository,
                           @Nullable AttributesFile infoAttributes,
                           @Nullable AttributesNode par) {
        super(p, a, infoAttributes, par,null);
        this.dirCache = dirCache;
        this.repository = repository;
    }

    TreeAttributes(RepoPath p, ScopedAttributes a, IndexCache dirCache, JGitRepository repository,
                   AttributesFile infoAttributes, AttributesNode par, AccessMarker marker) {
        this(p, a, dirCache, repository, infoAttributes, par);
    }

    @SneakyThrows
    protected AttributesNode loadFromTree(@NotNull RepoPath directory,
                                          @NotNull AttributesNode parent) {
        DirCacheEntry e = ObjectUtil.notNull(this.dirCache).getEntry(RepoPath.resolve(directory, ".gitattributes"), null);
        if (e == null) {
            return null;
        }
        // The try-with-resources closes the blob stream whether or not parsing succeeds.
        try (InputStream in = JGitRepository.openBlob(ObjectUtil.notNull(repository).getJGitRepository(),e.getObjectId())) {
            ScopedAttributes a = parseAttributesFrom(directory, in, parent.attributes);
            return a != null ? new TreeAttributes(directory, a, this.dirCache, repository, infoAttributes, parent) : null;
        }
    }

    @Override
    protected DirectoryNode createChild(@NotNull RepoPath directory, @NotNull DirectoryNode parent) {
        return loadFromTree(directory, (AttributesNode) parent);
    }
}
