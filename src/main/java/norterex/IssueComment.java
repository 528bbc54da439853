/*
 * Comment on a pull request's conversation, built by PullRequestCommentParser; it only forwards
 * its arguments to AbstractGitHubComment.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class IssueComment extends AbstractGitHubComment {
   public IssueComment(@NotNull CommentContext context, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
      super(context, id, commit, date, author, body);
   }
}
