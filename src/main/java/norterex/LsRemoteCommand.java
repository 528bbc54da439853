package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Runs "git ls-remote" against a URL from within a repository, so its remote settings apply.
 */
public final class LsRemoteCommand {
	private final JGitRepository repository;
	private final GitExecutor executor;

	public LsRemoteCommand(@NotNull JGitRepository repository, @NotNull GitExecutor executor, @NotNull StoredConfig config) {
		this.repository = repository;
		this.executor = executor;
	}

	/**
	 * The refs below prefix (e.g. "refs/pull-requests") with the commits they point to; peeled tag
	 * lines ("^{}") are skipped.
	 */
	@NotNull
	public Map listRefs(@NotNull RemoteLocation location, @NotNull String prefix, @NotNull CommandOutputListener listener, @NotNull CancelCheck cancelCheck) throws OperationException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = executor.execute("ls-remote", repository.getDirectory(), out, err, new ByteArrayInputStream(new byte[0]), false, null, cancelCheck, listener,
				location.getUrl().toString(), prefix + "/*");
		if (exitCode != 0) {
			throw new OperationException("Listing the refs of '" + location + "' failed.", err.toString(StandardCharsets.UTF_8));
		}
		final Map refs = new HashMap();
		// Each line has the form "<id>\t<ref>", and trim removes a trailing "\r".
		for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
			final String[] parts = line.trim().split("\t");
			// A peeled line such as "<id>\trefs/tags/v1^{}" is skipped. So is a line without
			// exactly one tab or whose first field is not a full hex object id, which includes an
			// empty last line.
			if (parts.length == 2 && !parts[1].endsWith("^{}") && ObjectId.isId(parts[0])) {
				refs.put(Branch.create(parts[1]), new Commit(ObjectId.fromString(parts[0])));
			}
		}
		return refs;
	}
}
