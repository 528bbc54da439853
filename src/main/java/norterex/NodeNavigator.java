/*
 * Node order view that adds parent, child and index lookups on untyped nodes.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NodeNavigator extends NodeOrder {
    @NotNull
    List getParents(@NotNull Object node);

    @NotNull
    List getChildren(@NotNull Object node);

    int getIndex(@NotNull Object node);
}
