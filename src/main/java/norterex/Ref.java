package norterex;

import org.jetbrains.annotations.NotNull;

/** A value together with a path inside it, e.g. a repository node and a path below its root. */
public abstract class Ref {
   @NotNull
   private final Object value;
   @NotNull
   private final RepoPath path;

   protected Ref(@NotNull Object value, @NotNull RepoPath path) {
      this.value = value;
      this.path = path;
   }

   @NotNull
   public Object getValue() {
      return value;
   }

   @NotNull
   public RepoPath getPath() {
      return path;
   }
}
