package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The remotes a user selected for a repository (see RemoteSelectionStore). */
public final class RemoteSelection {
	private final Set<RemoteKey> remoteKeys;

	RemoteSelection(@NotNull Set<RemoteKey> remoteKeys) {
		this.remoteKeys = remoteKeys;
	}

	@NotNull
	public Set<RemoteKey> getRemoteKeys() {
		return remoteKeys;
	}
}
