package norterex;

import java.util.Collection;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting accounts of the current configuration, found by name, and the paths whose status a
 * change set of this model refreshes.
 */
final class ConfigModel {
	final Supplier<HostingSettings> holder;
	private final Collection<RepoPath> paths;

	ConfigModel(@NotNull Supplier<HostingSettings> holder, @NotNull Collection<RepoPath> paths) {
		this.holder = holder;
		this.paths = paths;
	}

	@NotNull
	ConfigNode lookup(@NotNull String name) {
		for (Object account : holder.get().getConfigurations()) {
			if (name.equals(((RemoteConfig)account).getName())) {
				return (ConfigNode)account;
			}
		}
		throw new IllegalArgumentException("No account named '" + name + "'.");
	}

	/** A fresh change set of the model's paths, each refreshed as selected. */
	@NotNull
	ChangeSet build(@NotNull EdtContext context) {
		return ChangeSet.of(paths);
	}
}
