package norterex;

/**
 * Collects the configurations a provider offers.
 */
public interface ConfigurationList {
	void add(RemoteConfig configuration);
}
