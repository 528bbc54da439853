package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The remotes a user selected for a repository (see RemoteSelectionStore). */
public final class RemoteSelection {
	private final Set<Commit2> remoteKeys;

	RemoteSelection(@NotNull Set<Commit2> remoteKeys) {
		this.remoteKeys = remoteKeys;
	}

	@NotNull
	public Set<Commit2> getRemoteKeys() {
		return remoteKeys;
	}
}
