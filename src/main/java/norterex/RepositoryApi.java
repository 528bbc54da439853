/*
 * Builds REST URLs from serverUrl, the fixed "rest/api/1.0/" prefix and the repository's URL path,
 * sends them through the shared BearerRequest, and maps the JSON replies to RepositoryId,
 * PullRequest, RemoteSpec and Comment objects. Single reads go through read, comment changes
 * through write or a direct DELETE, and every list goes through readPages, which follows the
 * server's nextPageStart offsets. An instance holds no mutable state; forRepository gives another
 * repository the same connection.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Bitbucket Server REST access (rest/api/1.0) for one repository. Lists are read page by page, at
 * most pageLimit pages; the result is flagged when pages were left unread.
 */
public class RepositoryApi {
	/** A server repository and the one it was forked from (null if none). */
	public static final class RepositoryInfo {
		private final RepositoryId repository;
		private final RepositoryId upstream;

		RepositoryInfo(@NotNull RepositoryId repository, @Nullable RepositoryId upstream) {
			this.repository = repository;
			this.upstream = upstream;
		}

		@NotNull
		public RepositoryId getRepository() {
			return repository;
		}

		@Nullable
		public RepositoryId getUpstream() {
			return upstream;
		}
	}

	/**
	 * Carries every request of this instance and of those made by forRepository.
	 */
	private final BearerRequest request;
	/**
	 * Prefixed to "rest/api/1.0/" with nothing in between, so it has to end with a path separator
	 * for the URLs to be well formed.
	 */
	private final String serverUrl;
	/**
	 * Its getUrl() is the path placed after the API prefix in every URL built here.
	 */
	private final RepositoryId repository;

	RepositoryApi(@NotNull BearerRequest request, @NotNull String serverUrl, @NotNull RepositoryId repository) {
		this.request = request;
		this.serverUrl = serverUrl;
		this.repository = repository;
	}

	@NotNull
	public RepositoryId getRepository() {
		return repository;
	}

	/** The same server connection, for another repository. */
	@NotNull
	public RepositoryApi forRepository(@NotNull RepositoryId other) {
		return new RepositoryApi(request, serverUrl, other);
	}

	@NotNull
	public RepositoryInfo getRepositoryInfo() throws IOException {
		// The repository's own JSON holds both ids: its own fields give the repository, and an
		// "origin" object, present only for a fork, gives the upstream.
		final JSONObject json = read(repository.getUrl());
		final JSONObject origin = (JSONObject) ApiRequest.optional(json, "origin", JSONObject.class);
		return new RepositoryInfo(toRepositoryId(json), origin != null ? toRepositoryId(origin) : null);
	}

	/** The open pull requests targeting this repository, with stash.showClosed the closed ones too; each page also goes to listener. */
	@NotNull
	@SneakyThrows(IOException.class)
	public PathListResult getPullRequests(int pageLimit, @Nullable PullRequestPageListener listener) {
		// The path already has a "?", so readPages appends "&start=" rather than "?start=".
		return readPages(repository.getUrl() + "/pull-requests?state=" + (Settings2.getBoolean("stash.showClosed", false) ? "ALL" : "OPEN"), pageLimit, RepositoryApi::toPullRequest, listener);
	}

	/** The comments of the pull request's activity stream, tied to commit. */
	@NotNull
	public PathListResult getComments(@NotNull PullRequest pullRequest, @NotNull Commit commit, int pageLimit) throws IOException {
		// Activities other than COMMENTED map to null, and readPages drops nulls, so a page can
		// add fewer comments than it had values.
		return readPages(repository.getUrl() + "/pull-requests/" + pullRequest.getId() + "/activities", pageLimit, activity ->
				"COMMENTED".equals(activity.get("action")) ? toComment((JSONObject) ApiRequest.require(activity, "comment", JSONObject.class), commit) : null, null);
	}

	/** The comments on the pull request's source commit, tied to commit. */
	@NotNull
	public List getCommitComments(@NotNull PullRequest pullRequest, @NotNull Commit commit) throws IOException {
		// The cast needs the source's commit matcher to be a FixedCommitMatcher, which
		// toRemoteSpec always builds for pull requests read here.
		final Commit source = ((FixedCommitMatcher) pullRequest.getSource().getCommit()).peekCommit();
		// With Integer.MAX_VALUE as limit the loop stops only at the last page; getPaths drops the
		// flag for unread pages.
		return readPages(repository.getUrl() + "/commits/" + source.getHash() + "/comments", Integer.MAX_VALUE, json -> toComment(json, commit), null).getPaths();
	}

	/** Adds a comment to the pull request, as a reply to parent if given; returns its id. */
	public long addComment(long pullRequestId, @Nullable Comment parent, @NotNull String text) throws IOException {
		final JSONObject body = new JSONObject();
		body.put("text", text);
		// A reply is sent as {"text": ..., "parent": {"id": ...}}; without a parent only the text
		// goes out.
		if (parent != null) {
			final JSONObject parentId = new JSONObject();
			parentId.put("id", parent.getId());
			body.put("parent", parentId);
		}
		// The new comment's id is read from the JSON the server returns for the POST.
		return ((Number) ApiRequest.require(write("POST", commentUrl(pullRequestId, null), body), "id", Number.class)).longValue();
	}

	/** Replaces the text of the comment, at the version it was read. */
	public void editComment(long pullRequestId, @NotNull Comment comment, @NotNull String text) throws IOException {
		final JSONObject body = new JSONObject();
		body.put("text", text);
		// The version the comment was read at is sent along with the new text.
		body.put("version", comment.getVersion());
		write("PUT", commentUrl(pullRequestId, comment), body);
	}

	public void deleteComment(long pullRequestId, @NotNull Comment comment) throws IOException {
		request.execute(commentUrl(pullRequestId, comment) + "?version=" + comment.getVersion(), "DELETE", true, null, null);
	}

	private String commentUrl(long pullRequestId, @Nullable Comment comment) {
		// For pull request 7 and comment 42 this gives serverUrl + "rest/api/1.0/" + repository
		// URL + "/pull-requests/7/comments/42"; with a null comment it ends at "/comments", the
		// URL addComment posts to.
		return serverUrl + "rest/api/1.0/" + repository.getUrl() + "/pull-requests/" + pullRequestId + "/comments" + (comment != null ? "/" + comment.getId() : "");
	}

	private JSONObject write(String method, String url, JSONObject body) throws IOException {
		return (JSONObject) request.execute(url, method, false, JSONObject.class, body).body;
	}

	private JSONObject read(String path) throws IOException {
		return (JSONObject) request.execute(serverUrl + "rest/api/1.0/" + path, "GET", false, JSONObject.class, null).body;
	}

	/**
	 * Trace: start 0 reads "...?start=0"; a reply with isLastPage false and nextPageStart 25 makes
	 * the next read use "start=25". It returns with the flag false once a reply is the last page
	 * or lacks nextPageStart; only after pageLimit full pages does it return true, and a pageLimit
	 * of 0 returns an empty, flagged result.
	 */
	private PathListResult readPages(String path, int pageLimit, Function<JSONObject, Object> mapper, PullRequestPageListener listener) throws IOException {
		final List result = new ArrayList();
		int start = 0;
		for (int page = 0; page < pageLimit; page++) {
			final JSONObject json = read(path + (path.contains("?") ? "&" : "?") + "start=" + start);
			final List items = new ArrayList();
			for (Object value : (JSONArray) ApiRequest.require(json, "values", JSONArray.class)) {
				final Object item = mapper.apply((JSONObject) value);
				if (item != null) {
					items.add(item);
				}
			}
			result.addAll(items);
			if (listener != null) {
				// The listener sees each page's mapped items before the next page is requested.
				listener.pullRequestsLoaded(items);
			}
			final Number next = (Number) json.get("nextPageStart");
			if (Boolean.TRUE.equals(json.get("isLastPage")) || next == null) {
				return new PathListResult(result, false);
			}
			start = next.intValue();
		}
		return new PathListResult(result, true);
	}

	private static RepositoryId toRepositoryId(JSONObject json) {
		return new RepositoryId((String) ApiRequest.require(json, "project/key", String.class), (String) ApiRequest.require(json, "slug", String.class));
	}

	private static PullRequest toPullRequest(JSONObject json) {
		final List reviewers = new ArrayList();
		// A missing "reviewers" array leaves the reviewer list empty.
		final JSONArray reviewerArray = (JSONArray) ApiRequest.optional(json, "reviewers", JSONArray.class);
		if (reviewerArray != null) {
			for (Object reviewer : reviewerArray) {
				reviewers.add(ApiRequest.require((JSONObject) reviewer, "user/name", String.class));
			}
		}
		// toRef is passed before fromRef; the order must match the PullRequest constructor's
		// parameters.
		return new PullRequest(((Number) ApiRequest.require(json, "id", Number.class)).longValue(), (String) ApiRequest.require(json, "title", String.class),
				toRemoteSpec((JSONObject) ApiRequest.require(json, "toRef", JSONObject.class)), toRemoteSpec((JSONObject) ApiRequest.require(json, "fromRef", JSONObject.class)),
				(String) ApiRequest.optional(json, "description", String.class), (String) ApiRequest.require(json, "author/user/name", String.class),
				(String) ApiRequest.require(json, "state", String.class), reviewers);
	}

	/** The URL is the repository's http clone link; null if the server gives none. */
	private static RemoteSpec toRemoteSpec(JSONObject ref) {
		final JSONObject repository = (JSONObject) ApiRequest.require(ref, "repository", JSONObject.class);
		UrlBuilder url = null;
		final JSONArray links = (JSONArray) ApiRequest.optional(repository, "links/clone", JSONArray.class);
		if (links != null) {
			for (Object link : links) {
				// If several clone links are named "http", the last one wins.
				if ("http".equals(((JSONObject) link).get("name"))) {
					url = UrlBuilder.parse((String) ((JSONObject) link).get("href"));
				}
			}
		}
		final Commit commit = new Commit(ObjectId.fromString((String) ApiRequest.require(ref, "latestCommit", String.class)));
		return new RemoteSpec(toRepositoryId(repository), url, Branch.create((String) ApiRequest.require(ref, "id", String.class)), null, new FixedCommitMatcher(commit));
	}

	private Comment toComment(JSONObject json, Commit commit) {
		// A comment without a version gets 0.
		final Number version = (Number) ApiRequest.optional(json, "version", Number.class);
		// createdDate is taken as milliseconds since the epoch.
		return new Comment(repository, ((Number) ApiRequest.require(json, "id", Number.class)).longValue(), version != null ? version.longValue() : 0, commit,
				new Date(((Number) ApiRequest.require(json, "createdDate", Number.class)).longValue()), (String) ApiRequest.require(json, "author/name", String.class),
				(String) ApiRequest.require(json, "text", String.class));
	}
}
