package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes branches (and with tags all tags) to a remote with the git executable. A branch without
 * a target goes to its configured upstream.
 */
public class GitPusher {
	@NotNull
	private final RemoteId remote;
	@NotNull
	private final PushOptions options;
	private final boolean tags;
	private boolean force;
	@Nullable
	private Set refs;
	@Nullable
	private PushRunner runner;

	public GitPusher(@NotNull RemoteId remote, @NotNull PushOptions options, boolean tags) {
		this.remote = remote;
		this.options = options;
		this.tags = tags;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	/**
	 * Restricts the push to these branches, e.g. the ones a push preview reported.
	 */
	public void setRefs(@Nullable Set refs) {
		this.refs = refs;
	}

	/**
	 * The runner that follows up on the pushed commits.
	 */
	public void setRunner(@Nullable PushRunner runner) {
		this.runner = runner;
	}

	public void execute(@Nullable PushRunner runner) {
		setRunner(runner);
	}

	public void push(@NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull Progress progress, @NotNull CancelCheck cancel) throws GitException2 {
		progress.setMessage("Pushing to " + remote.getName());
		final List<String> args = new ArrayList<>();
		if (force || options.isOverwriteAllowed()) {
			args.add("--force");
		}
		if (tags) {
			args.add("--tags");
		}
		args.add(remote.getName());
		boolean setUpstream = false;
		for (Map.Entry entry : (Set<Map.Entry>) options.getRefSpecs().entrySet()) {
			final Branch branch = (Branch) entry.getKey();
			if (refs == null || refs.contains(branch)) {
				args.add(entry.getValue() != null ? branch.getFullName() + ":" + ((PushTarget) entry.getValue()).getRef() : branch.getFullName());
				setUpstream |= PushCommand.setsUpstream(request.getConfig(), branch);
			}
		}
		if (setUpstream) {
			args.add(0, "--set-upstream");
		}
		new Push(request.getDirectory(), request.getExecutor()).run(args, cancel);
	}

	public void run(@NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull Progress progress, @NotNull CancelCheck cancel) throws GitException2 {
		push(request, sink, progress, cancel);
	}

	private static final class Push extends GitCommand {
		Push(File directory, GitRunner runner) {
			super(directory, runner);
		}

		void run(List<String> args, CancelCheck cancel) {
			execute("push", args, Listener2.DEFAULT, false, null, cancel, null);
		}
	}
}
