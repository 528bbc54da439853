/*
 * Review comment that also keeps the pull request it belongs to. It passes the position and path
 * to ReviewComment in that class's parameter order and always marks the comment as not outdated.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PullRequestReviewComment extends ReviewComment {
   private final PullRequest pullRequest;

   public PullRequestReviewComment(@NotNull CommentContext context, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, int position, RepoPath path, @NotNull String body, @NotNull PullRequest pullRequest) {
      super(context, id, commit, date, author, path, position, false, body);
      this.pullRequest = pullRequest;
   }

   public PullRequest getPullRequest() {
      return this.pullRequest;
   }
}
