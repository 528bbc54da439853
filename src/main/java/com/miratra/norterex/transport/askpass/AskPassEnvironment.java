/*
 * Prepares the environment of a Git child process so that its credential prompts are answered by
 * this application, and can also hand it the configured HTTP proxy. create reads the repository
 * config to decide whether system credential helpers are allowed and builds an HttpAuthenticator.
 * The constructor then registers that authenticator with the HttpCredentialsService under this
 * environment's id. addEnvironment fills in the variables before the process starts. handleResult
 * runs afterwards: it unregisters the authenticator and reports whether the password was accepted,
 * so the registration lasts from construction until the result is handled.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

import norterex.AppLocations;
import norterex.CancelCheck;
import norterex.CertificatePolicy;
import norterex.EdtContext;
import norterex.ExecutionStatus;
import norterex.OperationException;
import norterex.HostInfo;
import norterex.HostingProviderAuthResolver;
import norterex.HttpAuthenticator;
import norterex.HttpCredentialsService;
import norterex.HttpCredentialsStore;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.PasswordUnavailableException;
import norterex.JGitRepository;
import norterex.Settings2;
import norterex.SslContextFactory;
import norterex.StringUtils;
import norterex.TransportEnvironment;

public final class AskPassEnvironment extends TransportEnvironment {
	//
	// Constants
	//

	private static final Logger2 log = LoggerFactory.getLogger("norterex.transport.injector");
	/**
	 * Read once when the class is initialised, with a default of true; when it is false,
	 * addEnvironment adds no proxy variables at all.
	 */
	private static final boolean configureForGit = Settings2.getBoolean("proxy.configureForGit", true);

	//
	// Members
	//

	private final File baseDir;
	/**
	 * May be null; addEnvironment then leaves out norterex_intern_remoteId.
	 */
	private final String remoteId;
	private final HttpCredentialsService registry;
	private final HttpAuthenticator authenticator;
	private final FS fs;
	private final SslContextFactory proxyConfig;
	/**
	 * Supplies the proxy password in addProxyEnvironment; create also passes it to the
	 * HostingProviderAuthResolver.
	 */
	private final CertificatePolicy passwordSource;

	//
	// Construction
	//

	public static TransportEnvironment create(@NotNull File baseDir, String remoteId, @NotNull HttpCredentialsService registry, @NotNull HttpCredentialsStore store, HostInfo hostInfo, int id, @NotNull FS fs, @NotNull SslContextFactory proxyConfig, @NotNull CertificatePolicy passwordSource, AppLocations appLocations, EdtContext edt) {
		Config repoConfig = JGitRepository.readConfig(JGitRepository.getGitDir(baseDir), fs);
		// System credential helpers are allowed only when the repository config sets a non-empty
		// credential.helper value.
		boolean allowSystemHelpers = !StringUtils.isEmpty(repoConfig.getString("credential", null, "helper"));
		HostingProviderAuthResolver resolver = new HostingProviderAuthResolver(hostInfo, proxyConfig, passwordSource, edt);
		HttpAuthenticator authenticator = new HttpAuthenticator(store, resolver, allowSystemHelpers, edt);
		return new AskPassEnvironment(baseDir, remoteId, registry, authenticator, id, fs, proxyConfig, passwordSource, appLocations);
	}

	private AskPassEnvironment(@NotNull File baseDir, final String remoteId, @NotNull HttpCredentialsService registry, @NotNull HttpAuthenticator authenticator, int id, @NotNull FS fs, @NotNull SslContextFactory proxyConfig, @NotNull CertificatePolicy passwordSource, AppLocations appLocations) {
		super(id, SgAskPasswordMain.class, appLocations);
		this.baseDir = baseDir;
		this.remoteId = remoteId;
		this.registry = registry;
		this.authenticator = authenticator;
		this.fs = fs;
		this.proxyConfig = proxyConfig;
		this.passwordSource = passwordSource;

		// The authenticator stays registered under getId() until handleResult unregisters it.
		registry.registerUi(getId(), authenticator);
	}

	@Override
	protected void addEnvironment(String scriptPath, @NotNull Map<String, String> env) {
		// Defaults go in first, so the entries put below replace any default that has the same
		// key.
		putDefaults(env);

		// Git runs the program named by GIT_ASKPASS to ask for user names and passwords, and reads
		// the answer from that program's standard output.
		env.put("GIT_ASKPASS", getScriptPath("askpass"));
		// SgAskPasswordMain reads its request id under this same variable name.
		env.put("norterex_intern_httpId", scriptPath);
		if (remoteId != null)
			env.put("norterex_intern_remoteId", remoteId);

		if (configureForGit)
			addProxyEnvironment(env);
	}

	@Override
	public void checkEnvironment(@NotNull Map<String, String> environment) {
	}

	@NotNull
	@Override
	public CancelCheck wrapCancelCheck(@NotNull CancelCheck cancelCheck) {
		return cancelCheck;
	}

	@Override
	public boolean isCancelled() {
		// Cancellation state comes only from the authenticator; wrapCancelCheck returns the
		// caller's check unchanged.
		return authenticator.isCancelled();
	}

	@Override
	protected void handleResult(@NotNull ExecutionStatus result) throws OperationException {
		// Unregister first, then report: any result other than failure_authentication marks the
		// password as accepted, including other kinds of failure.
		registry.unregisterUi(authenticator);
		authenticator.setPasswordAccepted(result != ExecutionStatus.failure_authentication);
	}

	private void addProxyEnvironment(@NotNull Map<String, String> env) {
		// No proxy configured
		String proxyHost = proxyConfig.getHost();
		if (proxyHost == null)
			return;

		// If the user has configured proxy via repository configuration,
		// don't set our configuration.
		FileBasedConfig projectConfig = null;
		// The repository's .git/config is layered over the user config as its base, so the proxy
		// lookups below see keys from either file. A load error is swallowed, and the lookups then
		// run on whichever config object was assigned by that point.
		try {
			projectConfig = JGitRepository.openUserConfig(fs);
			projectConfig = new FileBasedConfig(projectConfig, fs.resolve(new File(baseDir, JGitRepository.DOT_GIT.getPath()), "config"), fs);
			projectConfig.load();
		} catch (IOException | ConfigInvalidException ignore) {
		}

		if (projectConfig != null) {
			String httpProxy = projectConfig.getString("http", null, "proxy");
			String httpsProxy = projectConfig.getString("https", null, "proxy");
			if (httpProxy != null || httpsProxy != null) {
				log.debug("Ignoring our own proxy configuration, as config contains proxy configuration.");
				return;
			}
		}

		// If the user has configured proxy via environment variables
		// don't set our configuration.
		Map<String, String> systemEnvironment = System.getenv();
		// Only these three uppercase names are checked.
		if (systemEnvironment.containsKey("HTTP_PROXY") || systemEnvironment.containsKey("HTTPS_PROXY") || systemEnvironment.containsKey("NO_PROXY")) {
			log.debug("Ignoring our own proxy configuration, as system contains proxy configuration.");
			return;
		}

		log.info("Using configured http proxy " + proxyHost);
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		// proxyConfig.getUser() may return null if no user is configured.
		String user = proxyConfig.getUser();
		if (user != null) {
			sb.append(urlEncode(user));
			String proxyPassword;
			try {
				// An empty password becomes null, so only the user and @ are written, with no
				// colon.
				proxyPassword = StringUtils.emptyToNull(passwordSource.getPassword());
			} catch (PasswordUnavailableException e) {
				// abort proxy settings completely if the password could not be obtained
				return;
			}
			if (proxyPassword != null) {
				sb.append(":");
				sb.append(urlEncode(proxyPassword));
			}
			sb.append("@");
		}
		sb.append(proxyHost);
		sb.append(":");
		sb.append(proxyConfig.getPort());

		env.put("http_proxy", sb.toString());
		env.put("https_proxy", sb.toString());

		// The value is copied as is; no_proxy stays unset when the setting is absent.
		String nonProxyHosts = Settings2.getProperty("http.nonProxyHosts");
		if (nonProxyHosts != null) {
			env.put("no_proxy", nonProxyHosts);
		}
	}

	private static String urlEncode(@NotNull String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns s
			// unencoded is not expected to run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
			return s;
		}
	}
}
