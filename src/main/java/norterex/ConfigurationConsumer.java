/*
 * Callback that receives a finished configuration together with the provider it belongs to.
 */
package norterex;

public interface ConfigurationConsumer {

	void accept(RemoteConfig config, HostingProvider provider);
}
