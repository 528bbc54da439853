package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Defines a predicate for object ids and a repository node. */
public interface ObjectFilter {

    /** The default implementation of the filter: return true if the node contains the object id. */
    ObjectFilter DEFAULT = new SetMembershipFilter();

    /** Return true if the node contains the object. */
    boolean accepts(@NotNull Commit objectId, @NotNull Set node);

}
