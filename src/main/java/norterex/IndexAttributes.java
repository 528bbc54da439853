/*
 * Attribute node that reads each directory's .gitattributes out of a stored commit. createChild
 * resolves that commit through the repository, opens directory/.gitattributes in it and parses it
 * with the parent's attributes as the enclosing scope. The child shares the commit, the repository
 * and the info attributes. When the commit cannot be found or the file is absent, the child is
 * null.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IndexAttributes extends AttributesNode {

    private final Commit index;

    private final JGitRepository repository;

    private IndexAttributes(@Nullable RepoPath p, @Nullable ScopedAttributes a, @Nullable Commit i,
                            @Nullable JGitRepository repository,
                            @Nullable AttributesFile infoAttributes,
                            @Nullable AttributesNode par) {
        super(p, a, infoAttributes, par,null);
        index = i;
        this.repository = repository;
    }

    IndexAttributes(RepoPath p, ScopedAttributes a, Commit i, JGitRepository repository,
                    AttributesFile infoAttributes, AttributesNode par, AccessMarker marker) {
        this(p, a, i, repository, infoAttributes, par);
    }

    protected AttributesNode loadFromIndex(@NotNull RepoPath directory,
                                           @NotNull AttributesNode parent) throws IOException {
        // The commit is resolved again for every child created, and ObjectUtil.notNull requires
        // both repository and index to be set.
        Commit commit = ObjectIds.toCommit(JGitRepository.findCommit(ObjectUtil.notNull(this.repository).getJGitRepository(), CommitUtil.resolve(ObjectUtil.notNull(this.index))));
        if (commit == null) {
            return null;
        }

        InputStream in = JGitRepository.openFile(RepoPath.resolve(directory, ".gitattributes"), commit,
                ObjectUtil.notNull(this.repository).getJGitRepository());

        if (in == null) {
            return null;
        }

        // The finally closes the stream even when parsing throws.
        try {
            ScopedAttributes a2 = parseAttributesFrom(directory, in, parent.attributes);
            return a2 != null ? new IndexAttributes(directory, a2,
                    this.index, this.repository, infoAttributes, parent) : null;
        } finally {
            in.close();
        }
    }

    @Override
    protected DirectoryNode createChild(@NotNull RepoPath directory, @NotNull DirectoryNode parent)
            throws IOException {
        return loadFromIndex(directory, (AttributesNode) parent);
    }
}
