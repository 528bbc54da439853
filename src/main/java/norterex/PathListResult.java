/*
 * Immutable holder pairing a raw list of paths with a recursive flag; the list is stored and
 * returned as given.
 */
package norterex;

import java.util.List;

public final class PathListResult {
   private final List paths;
   private final boolean recursive;

   public PathListResult(List paths, boolean recursive) {
      this.paths = paths;
      this.recursive = recursive;
   }

   public List getPaths() {
      return this.paths;
   }

   public boolean isRecursive() {
      return this.recursive;
   }
}
