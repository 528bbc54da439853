package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Basic object filter to test whether a node contains the given object. */
final class SetMembershipFilter implements ObjectFilter {

    /** Return true if the node contains the object. */
    @Override
    public boolean accepts(@NotNull Commit objectId, @NotNull Set nodeObjects) {
        // The set's contains decides, so Commit equality defines a match.
        return nodeObjects.contains(objectId);
    }
}
