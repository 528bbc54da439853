package norterex;

import java.io.IOException;

/**
 * One hosting service: supplies its configuration UI, creates and tests RemoteConfig accounts, and
 * decides URL support and account identity.
 */
public interface HostingProvider {

	String getName();

	String getDisplayName(boolean shortForm);

	String suggestName(RemoteConfig configuration);

	ConfigurationPage createConfigurationPage(boolean hasNoAccounts, HostingSettings configurations, GitSettings host, EdtContext ui);

	ProviderPage createPanel(RemoteConfig config);

	void testConnection(RemoteConfig config, ConnectionHandler handler, EdtContext ui) throws IOException, ConnectionException, GitException2;

	RemoteConfig createConfiguration(HostingSettings configurations);

	com.miratra.common.gui.GuiIcon getIcon();

	ProviderEditor createEditor(EdtContext ui);

	void addConfigurations(ConfigurationList list, HostingSettings configurations);

	void decorate(RemoteConfig configuration, com.miratra.common.gui.Decorator deco);

	/**
	 * Used with id and class equality to reject duplicate accounts.
	 */
	boolean isSameAccount(RemoteConfig config1, RemoteConfig config2);

	boolean supportsUrl(UrlBuilder url);

	boolean isAvailable();
}
