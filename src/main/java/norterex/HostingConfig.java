package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The hosting configuration: owns the configured accounts (RemoteConfig).
 */
public final class HostingConfig implements ConfigOwner, HostingSettings {
	private final Set configurations = new LinkedHashSet();

	@Override
	public Set getConfigurations() {
		return configurations;
	}
}
