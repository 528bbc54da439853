/*
 * Page visitor that turns issue comments from a paged JSON listing into IssueComment objects for
 * one pull request and appends them to the caller's list. It sets no page limit. Each entry's
 * issue number comes from its issue URL. Entries for other numbers are logged and skipped, and
 * every comment that is kept is tied to the commit peeked from the pull request's head.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

class PullRequestCommentParser extends PageVisitor {
  final PullRequest pullRequest;
  final List comments;
  final GitHubParser client;

  PullRequestCommentParser(GitHubParser client, PullRequest pullRequest, List comments) {
    this.client = client;
    this.pullRequest = pullRequest;
    this.comments = comments;
  }

  @Override
  public int getLimit() {
    return Integer.MAX_VALUE;
  }

  @Override
  public void visit(JSONObject json) throws IOException {
    long id = ((Long) ApiRequest.require(json, "id", Long.class)).longValue();
    String issueUrl = (String) ApiRequest.require(json, "issue_url", String.class);
    // the issue number is the last segment of the URL
    int slashIndex = issueUrl.lastIndexOf("/");
    if (slashIndex < 0) {
      throw new IOException("Invalid pull request URL \'" + issueUrl + "\'.");
    }

    long issueNumber;
    try {
      // Integer.parseInt is used, so a last segment that is not a number, that is larger than
      // Integer.MAX_VALUE, or that is empty because the URL ends in a slash all throw the same
      // IOException.
      issueNumber = (long) Integer.parseInt(issueUrl.substring(slashIndex + 1));
    } catch (NumberFormatException e) {
      throw new IOException("Invalid pull request URL \'" + issueUrl + "\'.");
    }

    // Only comments whose number matches are kept; a mismatch is logged as a warning and does not
    // throw.
    if (issueNumber != this.pullRequest.getPullRequestNumber()) {
      GitHubParser.LOG.warn("Unexpected issue comment " + id + " received for issue #" + issueNumber + " instead of pull request #" + this.pullRequest.getPullRequestNumber());
    } else {
      String body = (String) ApiRequest.require(json, "body", String.class);
      Date updatedAt = GitHubParser.parseDate(this.client, (String) ApiRequest.require(json, "updated_at", String.class));
      String login = (String) ApiRequest.require(json, "user/login", String.class);
      IssueComment comment = new IssueComment(this.client.context, id, ((FixedCommitMatcher) this.pullRequest.getHead().getCommit()).peekCommit(), updatedAt, login, body);
      this.comments.add(comment);
    }
  }
}
