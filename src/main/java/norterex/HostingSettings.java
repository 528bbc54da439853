package norterex;

import java.util.Set;

/**
 * The hosting accounts the providers create their configurations for.
 */
public interface HostingSettings {
	/** The configured accounts (RemoteConfig). */
	Set getConfigurations();
}
