package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Bitbucket (API 2.0) calls on the pull requests of one repository.
 */
public final class BitbucketApi {
	private final RepoId repository;
	private final BitbucketClient client;

	public BitbucketApi(@NotNull RepoId repository, @NotNull BitbucketClient client, @NotNull BitbucketAccount account) {
		this.repository = repository;
		this.client = client;
	}

	/**
	 * Comments on pull request pullRequestId; with a path the comment is inline, at line (new side)
	 * if it is positive.
	 */
	public void addComment(@NotNull String text, @Nullable RepoPath path, int line, long pullRequestId) throws OperationException {
		final JSONObject content = new JSONObject();
		content.put("raw", text);
		final JSONObject payload = new JSONObject();
		payload.put("content", content);
		if (path != null) {
			final JSONObject inline = new JSONObject();
			inline.put("path", path.getPath());
			if (line > 0) {
				inline.put("to", line);
			}
			payload.put("inline", inline);
		}
		client.postJson("repositories/" + repository.getOwner() + "/" + repository.getName() + "/pullrequests/" + pullRequestId + "/comments", JSONObject.class, payload, 2);
	}
}
