/*
 * A reference to a path within a RepoNode.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class NodeRef extends Ref {
   /**
    * Gathers the paths of the given NodeRefs into a new HashSet, so refs sharing a path give one
    * entry; an element of another type fails the cast.
    */
   public static Set collectRefs(Collection refs) {
      Set result = new HashSet();

      for (NodeRef ref : (Collection<NodeRef>)refs) {
         result.add(ref.getPath());
      }

      return result;
   }

   public NodeRef(@NotNull RepoNode value, @NotNull RepoPath path) {
      super(value, path);
      if (value == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
   }
}
