package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch's upstream info together with the remotes it fetches from and pushes to
 * (branch.<name>.remote and branch.<name>.pushRemote).
 */
public class TrackingInfo extends ParentInfo {
	@Nullable
	private final GitRemote remote;
	@Nullable
	private final GitRemote pushRemote;

	public TrackingInfo(@NotNull Branch branch, @Nullable String remoteName, @Nullable GitRemote remote, @Nullable GitRemote pushRemote, @Nullable Branch merge, @Nullable Branch trackedBranch) {
		super(branch, remoteName, merge, trackedBranch);
		this.remote = remote;
		this.pushRemote = pushRemote;
	}

	@Nullable
	public GitRemote getRemote() {
		return remote;
	}

	@Nullable
	public GitRemote getPushRemote() {
		return pushRemote;
	}
}
