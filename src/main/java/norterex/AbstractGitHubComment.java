/*
 * Base for comments that carry a numeric id on top of the commit, date, author and body that
 * BaseComment holds; subclasses only forward their constructor arguments.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractGitHubComment extends BaseComment {
   private final long id;

   protected AbstractGitHubComment(@NotNull CommentContext context, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
      super(context, commit, date, author, body);
      this.id = id;
   }

   public final long getId() {
      return this.id;
   }
}
