package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes branches (and with tags all tags) to a remote through PushCommand. A branch without a
 * target goes to its upstream when that is on this remote, else to the branch of its name.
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

	public void push(@NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		progress.setMessage("Pushing to " + remote.getName());
		if (!remote.isGitRemote()) {
			// An SVN clone's branches go to SVN as git svn dcommit sends them; none chosen: the checked-out one.
			final List<String> branches = new ArrayList<>();
			for (Branch branch : (Set<Branch>) options.getRefSpecs().keySet()) {
				if (refs == null || refs.contains(branch)) {
					branches.add(branch.getShortName());
				}
			}
			for (String branch : branches.isEmpty() ? List.of(Constants.HEAD) : branches) {
				request.getPusher().dcommit(branch, sink.getSink());
			}
			return;
		}
		final List<PushRefSpec> specs = new ArrayList<>();
		final Map<Branch, String> upstreams = new HashMap<>();
		for (Map.Entry entry : (Set<Map.Entry>) options.getRefSpecs().entrySet()) {
			final Branch branch = (Branch) entry.getKey();
			if (refs == null || refs.contains(branch)) {
				final BranchConfig branchConfig = new BranchConfig(request.getConfig(), branch.getShortName());
				final String target = entry.getValue() != null ? ((PushTarget) entry.getValue()).getRef() : remote.getName().equals(branchConfig.getRemote()) && branchConfig.getMerge() != null ? branchConfig.getMerge() : branch.getFullName();
				specs.add(PushRefSpec.create(branch.getFullName(), target, force || options.isOverwriteAllowed()));
				if (PushCommand.setsUpstream(request.getConfig(), branch)) {
					upstreams.put(branch, target);
				}
			}
		}
		final PushExecution result = (PushExecution) request.getPusher().pushRefs(remote.asGitRemote(), specs, false, false, tags, sink.getSink(), progress);
		if (result.hasFailure()) {
			throw new OperationException("Pushing to " + remote.getName() + " failed.", String.join("\n", result.getMessages()));
		}
		if (!upstreams.isEmpty()) {
			final StoredConfig config = request.getConfig();
			for (Map.Entry<Branch, String> upstream : upstreams.entrySet()) {
				config.setString("branch", upstream.getKey().getShortName(), "remote", remote.getName());
				config.setString("branch", upstream.getKey().getShortName(), "merge", upstream.getValue());
			}
			try {
				config.save();
			}
			catch (java.io.IOException e) {
				throw new OperationException("Could not set up tracking.", e);
			}
		}
	}

	public void run(@NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		push(request, sink, progress, cancel);
	}
}
