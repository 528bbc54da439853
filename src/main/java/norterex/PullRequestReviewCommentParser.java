/*
 * Page visitor that turns pull request review comments from a paged JSON listing into
 * PullRequestReviewComment objects and appends them to the caller's list. Each entry's pull
 * request is looked up in a map supplied by the caller, using the number at the end of the entry's
 * pull_request_url. Entries with no position, or for a pull request missing from the map, are
 * dropped without an error. Each comment is tied to the commit peeked from that pull request's
 * head.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

class PullRequestReviewCommentParser extends PageVisitor {
  final Map pullRequests;
  final List comments;
  final GitHubParser client;

  PullRequestReviewCommentParser(GitHubParser client, Map pullRequests, List comments) {
    this.client = client;
    this.pullRequests = pullRequests;
    this.comments = comments;
  }

  @Override
  public void visit(JSONObject json) throws IOException {
    long id = ((Long) ApiRequest.require(json, "id", Long.class)).longValue();
    Long position = (Long) ApiRequest.optional(json, "position", Long.class);
    // skip comments without a diff position
    if (position == null) {
      return;
    }

    String pullRequestUrl = (String) ApiRequest.require(json, "pull_request_url", String.class);
    // the pull request number is the last segment of the URL
    int slashIndex = pullRequestUrl.lastIndexOf("/");
    if (slashIndex < 0) {
      throw new IOException("Invalid pull request URL \'" + pullRequestUrl + "\'.");
    }

    long pullRequestNumber;
    try {
      pullRequestNumber = (long) Integer.parseInt(pullRequestUrl.substring(slashIndex + 1));
    } catch (NumberFormatException e) {
      throw new IOException("Invalid pull request URL \'" + pullRequestUrl + "\'.");
    }

    // The long number is autoboxed to a Long for the lookup, so the map has to be keyed by Long;
    // Integer keys would never match.
    PullRequest pullRequest = (PullRequest) this.pullRequests.get(pullRequestNumber);
    if (pullRequest == null) {
      return;
    }

    int line = position.intValue();
    String path = (String) ApiRequest.require(json, "path", String.class);
    String body = (String) ApiRequest.require(json, "body", String.class);
    Date updatedAt = GitHubParser.parseDate(this.client, (String) ApiRequest.require(json, "updated_at", String.class));
    String login = (String) ApiRequest.require(json, "user/login", String.class);
    PullRequestReviewComment comment = new PullRequestReviewComment(this.client.context, id, ((FixedCommitMatcher) pullRequest.getHead().getCommit()).peekCommit(), updatedAt, login, line, RepoPath.of(path), body, pullRequest);
    this.comments.add(comment);
  }
}
