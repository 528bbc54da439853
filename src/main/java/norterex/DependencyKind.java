/*
 * Three shared dependency kinds, compared by identity since the constructor is private.
 */
package norterex;

public final class DependencyKind {
   public static final DependencyKind NONE = new DependencyKind("none");
   public static final DependencyKind DIRECT = new DependencyKind("direct");
   public static final DependencyKind INDIRECT = new DependencyKind("indirect");
   private final String name;

   /**
    * Keeps left when right is NONE or left is DIRECT, else INDIRECT: combine(NONE, DIRECT) gives
    * INDIRECT.
    */
   public static DependencyKind combine(DependencyKind left, DependencyKind right) {
      return right == NONE || left == DIRECT ? left : INDIRECT;
   }

   private DependencyKind(String name) {
      this.name = name;
   }

   public String toString() {
      return this.name;
   }
}
