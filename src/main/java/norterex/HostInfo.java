package norterex;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting provider accounts (hostingProviders.xml) with the general settings the Preferences
 * edit beside them; the providers themselves are the installed HostingProvider services.
 */
public final class HostInfo implements HostingSettings {
	private final SettingsContext.HostingProviders accounts;
	private final GeneralSettings generalSettings;
	private final ProxySettings proxySettings;
	private final Runnable save;

	/** save stores the accounts and general settings; it runs on add and when the Preferences release the model. */
	public HostInfo(@NotNull SettingsContext.HostingProviders accounts, @NotNull GeneralSettings generalSettings, @NotNull ProxySettings proxySettings, @NotNull Runnable save) {
		this.accounts = accounts;
		this.generalSettings = generalSettings;
		this.proxySettings = proxySettings;
		this.save = save;
	}

	/** This computer's name, e.g. to mark the tokens requested from here. */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException exc) {
			final String name = System.getenv(Platform.isWindows() ? "COMPUTERNAME" : "HOSTNAME");
			return name != null ? name : "localhost";
		}
	}

	/** The available providers (HostingProvider), in the order they are installed. */
	@NotNull
	public static List getProviders() {
		final List<HostingProvider> providers = new ArrayList<>();
		for (HostingProvider provider : ServiceLoader.load(HostingProvider.class)) {
			if (provider.isAvailable()) {
				providers.add(provider);
			}
		}
		return providers;
	}

	/** The configured accounts (RemoteConfig). */
	@Override
	@NotNull
	public Set getConfigurations() {
		return new LinkedHashSet<>(accounts.getProviders());
	}

	@NotNull
	public Set getAccounts() {
		return getConfigurations();
	}

	/** The accounts new provider configurations are checked against and added to. */
	@NotNull
	public HostingSettings getDefaultProvider() {
		return this;
	}

	public void add(@NotNull RemoteConfig account) {
		accounts.add(account);
		save.run();
	}

	public void remove(@NotNull RemoteConfig account) {
		accounts.remove(account);
		save.run();
	}

	@NotNull
	public GeneralSettings getGeneralSettings() {
		return generalSettings;
	}

	/** The proxy the providers' connections use. */
	@NotNull
	public ProxySettings getProxySettings() {
		return proxySettings;
	}

	/** The model for the Preferences dialog; releasing it saves. */
	@NotNull
	public ModelHolder holder() {
		return new ModelHolder(this, save);
	}
}
