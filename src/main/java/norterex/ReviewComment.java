/*
 * Comment attached to a file path and a diff position, with an outdated flag, on top of the id,
 * commit, date, author and body that AbstractGitHubComment holds.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ReviewComment extends AbstractGitHubComment implements CompositeCondition {
   private final RepoPath path;
   private final int position;
   private final boolean outdated;

   public ReviewComment(@NotNull CommentContext context, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull RepoPath path, int position, boolean outdated, @NotNull String body) {
      super(context, id, commit, date, author, body);
      this.path = path;
      this.position = position;
      this.outdated = outdated;
   }

   @Override
   @NotNull
   public String getPath() {
      // Returns the string form taken from RepoPath, not the RepoPath object itself.
      return this.path.getPath();
   }

   public int getPosition() {
      return this.position;
   }

   public boolean isOutdated() {
      return this.outdated;
   }
}
