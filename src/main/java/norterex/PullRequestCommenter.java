/*
 * Adds a text comment, optionally tied to a file path and a line, to the pull request linked to a
 * given commit. The base class builds the Bitbucket API client, and postComment only resolves the
 * pull request and posts through that client.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestCommenter extends PullRequestCommentBase {
  @NotNull
  private final Commit commit;
  private final String text;
  @Nullable
  private final RepoPath path;
  private final int line;
  private final PullRequestLookup lookup;

  public PullRequestCommenter(@NotNull Commit aCommit, @Nullable RepoPath aPath,
                         @NotNull String aText, int aLine,
                         PullRequestLookup aLookup,
                         GitContext aSettings) {
    super(aSettings);
    this.commit = aCommit;
    this.text = aText;
    this.path = aPath;
    this.line = aLine;
    this.lookup = aLookup;
  }

  @Override
  protected void postComment(@NotNull ContentKey repoContentKey, @NotNull BitbucketApi accessor,
                             @NotNull GraphRequest request, @NotNull OutputSink output,
                             @NotNull CommandListener listener, @NotNull CommandPort port,
                             @NotNull Progress progress, @NotNull CancelCheck cancelCheck,
                             @NotNull EdtContext edtContext) throws OperationException {
    // A null lookup result means the commit has no pull request, so it is rejected with a hint to
    // fetch one first.
    PullRequest pr = this.lookup.find(this.commit);
    if (pr == null) {
      throw new OperationException("Can't add comment to normal commit.",
              "You have to fetch a pull request first, " +
                      "select the resulting merge commit and add comments there.");
    }

    // The path may be null and is passed to the API unchanged.
    accessor.addComment(this.text, this.path, this.line, pr.getId());
  }
}
