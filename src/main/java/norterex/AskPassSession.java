package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.miratra.norterex.transport.askpass.SgAskPasswordMain;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The askpass session of a git process started from a window: git asks SgAskPasswordMain, which
 * asks the main window's credentials service, whose authenticator shows the login dialog.
 * AskPassEnvironment does this with the hosting accounts' tokens too, but it needs BitbucketClient,
 * which is out of the build; here no account supplies credentials (AutoCredentialsProvider.NONE).
 */
public final class AskPassSession extends TransportEnvironment {
	private static final AtomicLong NEXT_ID = new AtomicLong( 1 );
	private static HttpCredentialsService registry;
	private static HttpCredentialsStore store;
	private static AppLocations locations;

	private final HttpAuthenticator authenticator;
	private final Config config;
	@Nullable
	private final GitSession base;

	/** The main window's credentials service answers the helper from now on. */
	static synchronized void install( @NotNull HttpCredentialsService registry, @NotNull HttpCredentialsStore store, @NotNull AppLocations locations ) {
		AskPassSession.registry = registry;
		AskPassSession.store = store;
		AskPassSession.locations = locations;
	}

	private AskPassSession( @NotNull File root, @Nullable GitSession base, @Nullable EdtContext edt ) {
		super( NEXT_ID.getAndIncrement(), SgAskPasswordMain.class, locations );
		this.base = base;
		config = Repository2.readConfig( Repository2.getGitDir( root ), FS.DETECTED );
		authenticator = new HttpAuthenticator( store, AutoCredentialsProvider.NONE, !StringUtils.isEmpty( config.getString( "credential", null, "helper" ) ), edt );
		registry.registerUi( getId(), authenticator );
	}

	/** A session over base that asks in the application's window; base itself while no main window runs. */
	@NotNull
	public static GitSession wrap( @NotNull GitSession base, @NotNull File root ) {
		synchronized( AskPassSession.class ) {
			if( registry == null || CommandServer.getInstance() == null ) {
				return base;
			}
		}
		return new AskPassSession( root, base, com.miratra.common.gui.Dispatch.getInstance().getEdtContext() );
	}

	/** Runs git in root like ProcessRunner.execute, without terminal prompts; credentials are asked in edt's window. */
	static int execute( @NotNull List<String> command, @NotNull File root, @Nullable EdtContext edt, @NotNull ByteArrayOutputStream out, @NotNull ByteArrayOutputStream err ) throws CommandException {
		final Map<String, String> env = new HashMap<>();
		env.put( "GIT_TERMINAL_PROMPT", "0" );
		final AskPassSession session;
		synchronized( AskPassSession.class ) {
			session = registry != null && CommandServer.getInstance() != null ? new AskPassSession( root, null, edt ) : null;
		}
		if( session == null ) {
			return ProcessRunner.execute( command, env, "git", root, out, err );
		}
		session.applyEnvironment( env );
		int rc = -1;
		try {
			rc = ProcessRunner.execute( command, env, "git", root, out, err );
		}
		finally {
			session.setStatus( rc == 0 ? ExecutionStatus.success : err.toString( StandardCharsets.UTF_8 ).contains( "Authentication failed" ) ? ExecutionStatus.failure_authentication : ExecutionStatus.failure_other );
		}
		return rc;
	}

	@Override
	protected void addEnvironment( String requestId, @NotNull Map<String, String> env ) {
		if( base != null ) {
			base.applyEnvironment( env );
		}
		putDefaults( env );
		env.put( "GIT_ASKPASS", getScriptPath( "askpass" ) );
		env.put( "norterex_intern_httpId", requestId );
		if( Settings2.getBoolean( "proxy.configureForGit", true ) ) {
			addProxyEnvironment( env, config, () -> null, CertificatePolicy.DEFAULT );
		}
	}

	/** As AskPassEnvironment: http_proxy/https_proxy of the configured proxy, unless git's config or the system has its own. */
	static void addProxyEnvironment( @NotNull Map<String, String> env, @NotNull Config config, @NotNull SslContextFactory proxy, @NotNull CertificatePolicy passwords ) {
		final String host = proxy.getHost();
		final Map<String, String> system = System.getenv();
		if( host == null || config.getString( "http", null, "proxy" ) != null || config.getString( "https", null, "proxy" ) != null
				|| system.containsKey( "HTTP_PROXY" ) || system.containsKey( "HTTPS_PROXY" ) || system.containsKey( "NO_PROXY" ) ) {
			return;
		}
		final StringBuilder url = new StringBuilder( "http://" );
		if( proxy.getUser() != null ) {
			url.append( URLEncoder.encode( proxy.getUser(), StandardCharsets.UTF_8 ) );
			try {
				final String password = StringUtils.emptyToNull( passwords.getPassword() );
				if( password != null ) {
					url.append( ':' ).append( URLEncoder.encode( password, StandardCharsets.UTF_8 ) );
				}
			}
			catch( PasswordUnavailableException e ) {
				return;
			}
			url.append( '@' );
		}
		url.append( host ).append( ':' ).append( proxy.getPort() );
		env.put( "http_proxy", url.toString() );
		env.put( "https_proxy", url.toString() );
		if( Settings2.getProperty( "http.nonProxyHosts" ) != null ) {
			env.put( "no_proxy", Settings2.getProperty( "http.nonProxyHosts" ) );
		}
	}

	@Override
	public void checkEnvironment( @NotNull Map<String, String> environment ) {
	}

	@NotNull
	@Override
	public CancelCheck wrapCancelCheck( @NotNull CancelCheck cancelCheck ) {
		return base != null ? base.filter( cancelCheck ) : cancelCheck;
	}

	@Override
	public boolean isCancelled() {
		return authenticator.isCancelled() || base != null && base.isCancelled();
	}

	@Override
	public void collectConfigOverrides( Map overrides ) {
		if( base != null ) {
			base.collectConfigOverrides( overrides );
		}
	}

	@Override
	protected void handleResult( @NotNull ExecutionStatus result ) throws GitException2 {
		registry.unregisterUi( authenticator );
		if( base != null ) {
			base.setStatus( result );
		}
		// only a rejected login makes the stored password ask again
		authenticator.setPasswordAccepted( result != ExecutionStatus.failure_authentication );
	}
}
