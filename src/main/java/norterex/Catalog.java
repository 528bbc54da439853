/*
 * Contract for a catalog of targets: updating it from data with a refresh callback, checking
 * membership, finding a target by a set of ids, building views and menu contributors, populating
 * branch tree nodes and identifying the default group.
 */
package norterex;

import java.util.Comparator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface Catalog {
  void update(Object data, RefreshCallback callbackRunnable, boolean repeatIfChanged, Set<? extends Target> target);
  boolean contains(Target target);
  Target find(@NotNull Set<String> ids);
  Comparator getComparator();
  CatalogView createView(KeyStorage keyStore, DependencyRegistry dependencyRegistry);
  void populate(Object data, BranchTreeNode targetNode, boolean isTree, Set changedNodes);
  boolean isDefaultGroup(Target node);
  Target getDefaultGroup(Set root);
  ObjectConsumer createMenuContributor(ViewSettings settings, DependencyRegistry refresher);
}
