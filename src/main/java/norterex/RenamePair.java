/*
 * An immutable pair of repository paths with an int mode and a recursive flag, with value equality
 * over all four fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RenamePair {
   private final RepoPath first;
   private final RepoPath second;
   private final int mode;
   /**
    * ItemInfoImpl checks the row path against first when this is true and against second when
    * false.
    */
   private final boolean recursive;

   public RenamePair(@NotNull RepoPath first, @NotNull RepoPath second, int mode, boolean recursive) {
      if (first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.first = first;
         this.second = second;
         this.mode = mode;
         this.recursive = recursive;
      }
   }

   /**
    * Any non-RenamePair, null included, is unequal.
    */
   public boolean equals(Object obj) {
      if (!(obj instanceof RenamePair)) {
         return false;
      } else {
         RenamePair p = (RenamePair)obj;
         return Objects2.equal(this.first, p.first) && Objects2.equal(this.second, p.second) && this.mode == p.mode && this.recursive == p.recursive;
      }
   }

   public int hashCode() {
      // XOR of the four parts, consistent with equals; swapping first and second gives the same
      // hash, and if first and second hash equally they cancel, so a recursive pair with mode 4
      // hashes to 5.
      return this.first.hashCode() ^ this.second.hashCode() ^ this.mode ^ (this.recursive ? 1 : 0);
   }

   @NotNull
   public RepoPath getFirst() {
      RepoPath first = this.first;
      if (first == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return first;
      }
   }

   @NotNull
   public RepoPath getSecond() {
      RepoPath second = this.second;
      if (second == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return second;
      }
   }

   public int getMode() {
      return this.mode;
   }

   public boolean isRecursive() {
      return this.recursive;
   }
}
