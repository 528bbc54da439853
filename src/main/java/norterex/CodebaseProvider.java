/*
 * Adds Codebase accounts to the hosting settings. Its configuration page asks for domain, user
 * name and password, checks that none is empty, and stores them in a CodebaseAccount. The
 * connection test and the repository list both go through the shared SERVICE using the account and
 * its stored password. URLs belong to Codebase when their host is the service host or a subdomain
 * of it.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import com.miratra.common.gui.Decorator;
import com.miratra.common.gui.GuiIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** The Codebase provider: accounts sign in with domain, user name and password (Basic auth on the XML API). */
public final class CodebaseProvider implements HostingProvider {
	/**
	 * One service instance shared by every account and every static call of this class.
	 */
	static final HostingService SERVICE = CodebaseHosting.createService(() -> null, new ServiceOptions() {
	});

	/** The git, svn and hg repositories of all projects of the account (CodebaseRepositoryInfo). */
	@NotNull
	static List listRepositories(@NotNull CodebaseAccount account, @NotNull EdtContext ui) throws IOException {
		// Opens the service with the default certificate policy and passes the stored password
		// value with the account.
		return SERVICE.open(CertificatePolicy.DEFAULT, ui).listRepositories(account, account.getSettings().getValue());
	}

	@Override
	public String getName() {
		return SERVICE.getId();
	}

	@Override
	public String getDisplayName(boolean shortForm) {
		return SERVICE.getName();
	}

	@Override
	public String suggestName(RemoteConfig configuration) {
		// For domain d and user u the label is "Codebase d/u"; decorate shows the same text.
		return "Codebase " + ((CodebaseAccount) configuration).getDomain() + "/" + ((CodebaseAccount) configuration).getUserName();
	}

	@Override
	public ConfigurationPage createConfigurationPage(boolean hasNoAccounts, HostingSettings configurations, GitSettings host, EdtContext ui) {
		final ServiceInfo info = SERVICE.getInfo();
		return new ConfigurationPage() {
			private TextField domain;
			private TextField user;
			private TextField password;

			@Override
			public Control createControl(SizeGroup sizeGroup, Composite parent) {
				final Composite page = new Composite(parent, SWT.NONE);
				page.setLayout(new GridLayout(1, false));
				domain = TextField.create("Domain", page);
				user = TextField.create("User name", page);
				password = new TextField("Password", SWT.BORDER | SWT.SINGLE | SWT.PASSWORD, page);
				domain.setWidthInChars(20);
				user.setWidthInChars(20);
				password.setWidthInChars(20);
				new Label(page, SWT.WRAP).setText(info.loginHint());
				sizeGroup.add(page);
				return page;
			}

			@Override
			public void init(UiTransaction transaction) {
				transaction.add(domain.getControl());
			}

			@Override
			public void applyTo(RemoteConfig config) throws GitException {
				// Fields are checked top to bottom, so the error names the first empty one and its
				// control.
				if (domain.getTextOrNull() == null) {
					throw new GitException(domain.getControl(), info.domainPrompt(), null);
				}
				if (user.getTextOrNull() == null) {
					throw new GitException(user.getControl(), info.userPrompt(), null);
				}
				if (password.getTextOrNull() == null) {
					throw new GitException(password.getControl(), info.passwordPrompt(), info.passwordHint());
				}
				((CodebaseAccount) config).set(domain.getTextOrNull(), user.getTextOrNull());
				((CodebaseAccount) config).getSettings().setValue(password.getText());
			}

			@Override
			public void verify(RemoteConfig config, ConnectionHandler handler, Runnable onVerified) {
				// Nothing is checked here; verification finishes at once, and testConnection does
				// the real check.
				onVerified.run();
			}
		};
	}

	@Override
	public ProviderPage createPanel(RemoteConfig config) {
		return HostingProvider.createAccountPanel(this, config);
	}

	/** The account must be able to list its projects. */
	@Override
	public void testConnection(RemoteConfig config, ConnectionHandler handler, EdtContext ui) throws IOException, ConnectionException {
		try {
			// The listed repositories are thrown away; only a failed call counts, and it becomes a
			// ConnectionException with the same message.
			listRepositories((CodebaseAccount) config, ui);
		}
		catch (IOException exc) {
			throw new ConnectionException(exc.getMessage(), exc);
		}
	}

	@Override
	public RemoteConfig createConfiguration(HostingSettings configurations) {
		return new CodebaseAccount(new HostingConfig());
	}

	@Override
	public GuiIcon getIcon() {
		return new GuiIcon(Images.get("codebase"));
	}

	@Override
	public ProviderEditor createEditor(EdtContext ui) {
		return HostingProvider.createHintEditor(SERVICE.getInfo().signupHint());
	}

	@Override
	public void addConfigurations(ConfigurationList list, HostingSettings configurations) {
		HostingProvider.addAccounts(list, configurations, CodebaseAccount.class);
	}

	@Override
	public void decorate(RemoteConfig configuration, Decorator deco) {
		deco.addLabel(suggestName(configuration));
	}

	@Override
	public boolean isSameAccount(RemoteConfig config1, RemoteConfig config2) {
		// Two accounts are the same when both domain and user name are equal; the password is not
		// compared.
		return Objects2.equal(((CodebaseAccount) config1).getDomain(), ((CodebaseAccount) config2).getDomain()) && Objects2.equal(((CodebaseAccount) config1).getUserName(), ((CodebaseAccount) config2).getUserName());
	}

	@Override
	public boolean supportsUrl(UrlBuilder url) {
		final String host = url.getHost(true);
		if (host == null) {
			return false;
		}
		final String serviceHost = SERVICE.getInfo().host();
		final String lowerHost = host.toLowerCase();
		// Only the URL's host is lowercased. If the service host were h, then "h" and "x.h" match
		// while "xh" does not, because of the dot.
		return lowerHost.equals(serviceHost) || lowerHost.endsWith("." + serviceHost);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
