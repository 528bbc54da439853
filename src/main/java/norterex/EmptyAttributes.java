/*
 * Attribute node with no backing source: createChild goes through loadChild, which returns null
 * for every directory. The tree therefore never grows below the node it starts from, and its info
 * attributes are always null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EmptyAttributes extends AttributesNode {

    private EmptyAttributes(@Nullable RepoPath p, @Nullable ScopedAttributes a) {
        super(p, a, null, null,null);
    }

    EmptyAttributes(RepoPath p, ScopedAttributes a, AccessMarker marker) {
        this(p, a);
    }

    protected AttributesNode loadChild(@NotNull RepoPath directory,
                                           @NotNull AttributesNode parent) {
        return null;
    }

    @Override
    protected DirectoryNode createChild(@NotNull RepoPath directory, @NotNull DirectoryNode parent) {
        return loadChild(directory, (AttributesNode) parent);
    }
}
