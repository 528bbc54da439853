/*
 * Contract for a hosting provider: names, configuration pages, editors, connection tests,
 * duplicate-account detection and URL support. Three static helpers give implementations shared
 * defaults. One is a simple account page that shows the suggested name and accepts supported URLs.
 * Another adds the stored configurations of one account class to a list. The last is an editor
 * that only shows a wrapped hint text.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public interface HostingProvider {

	String getName();

	String getDisplayName(boolean shortForm);

	String suggestName(RemoteConfig configuration);

	ConfigurationPage createConfigurationPage(boolean hasNoAccounts, HostingSettings configurations, GitSettings host, EdtContext ui);

	ProviderPage createPanel(RemoteConfig config);

	void testConnection(RemoteConfig config, ConnectionHandler handler, EdtContext ui) throws IOException, ConnectionException, OperationException;

	RemoteConfig createConfiguration(HostingSettings configurations);

	com.miratra.common.gui.GuiIcon getIcon();

	ProviderEditor createEditor(EdtContext ui);

	void addConfigurations(ConfigurationList list, HostingSettings configurations);

	void decorate(RemoteConfig configuration, com.miratra.common.gui.Decorator deco);

	/**
	 * HostingProviderPanel.validateUnique calls this only after id and runtime class already
	 * match, to reject a second configuration for the same account.
	 */
	boolean isSameAccount(RemoteConfig config1, RemoteConfig config2);

	boolean supportsUrl(UrlBuilder url);

	boolean isAvailable();

	/** The page of an account: its suggested name; it accepts the URLs the provider supports. */
	static ProviderPage createAccountPanel(HostingProvider provider, RemoteConfig config) {
		// suggestName is called each time the label or descriptor is built, so both reflect config
		// as it is at that moment.
		return new ProviderPage() {
			@Override
			public boolean accepts(UrlBuilder url, EdtContext ui) {
				return provider.supportsUrl(url);
			}

			@Override
			public Composite createPage(Composite parent, UiTransaction transaction) {
				final Composite page = new Composite(parent, SWT.NONE);
				page.setLayout(new GridLayout(1, false));
				new Label(page, SWT.NONE).setText(provider.suggestName(config));
				return page;
			}

			@Override
			public PageDescriptor getDescriptor() {
				return new PageDescriptor(provider.getDisplayName(true), provider.suggestName(config));
			}
		};
	}

	/** Adds the configurations that are accounts of the given class. */
	static void addAccounts(ConfigurationList list, HostingSettings configurations, Class<?> accountClass) {
		// Entries that are not instances of accountClass are skipped; matches are added in the
		// order getConfigurations yields them.
		for (Object config : configurations.getConfigurations()) {
			if (accountClass.isInstance(config)) {
				list.add((RemoteConfig) config);
			}
		}
	}

	/** An editor that shows the hint text. */
	static ProviderEditor createHintEditor(String hint) {
		// SWT.WRAP lets a long hint break over several lines.
		return parent -> {
			final Label label = new Label(parent, SWT.WRAP);
			label.setText(hint);
			return label;
		};
	}
}
