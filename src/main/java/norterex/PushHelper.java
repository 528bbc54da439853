package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What push actions share: their context, the host info for credentials, the settings and the
 * owner window.
 */
public final class PushHelper {
	final ActionContext context;
	final HostInfo hostInfo;
	final GitSettings settings;
	final Object owner;

	public PushHelper(@NotNull ActionContext context, @NotNull HostInfo hostInfo, @NotNull GitSettings settings, Object owner) {
		this.context = context;
		this.hostInfo = hostInfo;
		this.settings = settings;
		this.owner = owner;
	}
}
