package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The askpass session of a git process started from a window: git asks SshAskPassMain, which
 * hands git's own prompts to SgAskPasswordMain, which asks the main window's credentials service,
 * whose authenticator shows the login dialog; the questions of the system SSH client go to the
 * SshAuthenticator. The session is the HTTP side of the process's CompositeAuthenticator, which
 * also asks "Exit Process / Wait" when the process still runs a while after it started.
 * AskPassEnvironment does this with the hosting accounts' tokens too, but it needs BitbucketClient,
 * which is out of the build; here no account supplies credentials (AutoCredentialsProvider.NONE).
 */
public final class AskPassSession extends TransportEnvironment implements ClientAuthenticator {
	private static final AtomicLong NEXT_ID = new AtomicLong( 1 );
	private static final List<String> REMOTE_COMMANDS = List.of( "fetch", "pull", "push", "ls-remote", "remote", "clone", "submodule" );
	private static HttpCredentialsService registry;
	private static HttpCredentialsStore store;
	private static CredentialStore logins;
	private static AppLocations locations;

	private final HttpAuthenticator authenticator;
	private final Config config;
	@Nullable
	private final GitSession base;
	private final CompositeAuthenticator client;
	@Nullable
	private final BusyTrackingMonitor busy;
	/** The running process, counted by the hang watch's monitor. */
	private final DialogHandle running = handler -> handler.handleResult( isCancelled() ? BaseDialog.CANCEL : BaseDialog.OK );
	@Nullable
	private final String remoteUrl;
	private boolean registered;
	private OperationException failure;

	/** The main window's credentials service answers the helper from now on, the SSH questions too. */
	static synchronized void install( @NotNull HttpCredentialsService registry, @NotNull HttpCredentialsStore store, @NotNull CredentialStore logins, @NotNull AppLocations locations ) {
		AskPassSession.registry = registry;
		AskPassSession.store = store;
		AskPassSession.logins = logins;
		AskPassSession.locations = locations;
		CommandServer.getInstance().addHandler( SshAuthenticator.HANDLER );
	}

	private AskPassSession( @NotNull File root, @Nullable GitSession base, @Nullable EdtContext edt, @Nullable String remoteUrl ) {
		super( NEXT_ID.getAndIncrement(), SshAskPassMain.class, locations );
		this.base = base;
		this.remoteUrl = remoteUrl;
		config = JGitRepository.readConfig( JGitRepository.getGitDir( root ), FS.DETECTED );
		authenticator = new HttpAuthenticator( store, AutoCredentialsProvider.NONE, !StringUtils.isEmpty( config.getString( "credential", null, "helper" ) ), edt );
		busy = edt != null ? new BusyTrackingMonitor( edt ) : null;
		client = new CompositeAuthenticator( new SshAuthenticator( getId(), getScriptPath( "askpass" ), logins, edt ), this, AppRuntime.get().getScheduler(), busy, edt );
	}

	/** The window's HTTP logins (stored, else asked in its window) for JGit's own connections from root; null while no main window runs. */
	@Nullable
	static synchronized org.eclipse.jgit.transport.CredentialsProvider credentials( @NotNull File root ) {
		if( registry == null ) {
			return null;
		}
		final Config config = JGitRepository.readConfig( JGitRepository.getGitDir( root ), FS.DETECTED );
		final HttpAuthenticator authenticator = new HttpAuthenticator( store, AutoCredentialsProvider.NONE, !StringUtils.isEmpty( config.getString( "credential", null, "helper" ) ), com.miratra.common.gui.Dispatch.getInstance().getEdtContext() );
		return new org.eclipse.jgit.transport.CredentialsProvider() {
			public boolean isInteractive() {
				return true;
			}

			public boolean supports( org.eclipse.jgit.transport.CredentialItem... items ) {
				return true;
			}

			public boolean get( org.eclipse.jgit.transport.URIish uri, org.eclipse.jgit.transport.CredentialItem... items ) {
				final GitRepo login = authenticator.getCredentials( uri.getScheme() + "://" + uri.getHost() + ( uri.getPort() > 0 ? ":" + uri.getPort() : "" ), uri.getUser() );
				for( org.eclipse.jgit.transport.CredentialItem item : items ) {
					if( login != null && item instanceof org.eclipse.jgit.transport.CredentialItem.Username ) {
						( (org.eclipse.jgit.transport.CredentialItem.Username)item ).setValue( (String)login.getFirst() );
					}
					else if( login != null && item instanceof org.eclipse.jgit.transport.CredentialItem.Password ) {
						( (org.eclipse.jgit.transport.CredentialItem.Password)item ).setValue( ( (String)login.getSecond() ).toCharArray() );
					}
				}
				return login != null;
			}

			/** JGit's refused login: it is asked again, as after a Clone or Fetch that failed to authenticate. */
			@lombok.SneakyThrows
			public void reset( org.eclipse.jgit.transport.URIish uri ) {
				authenticator.setPasswordAccepted( false );
			}
		};
	}

	/** A session over base that asks in the application's window; base itself while no main window runs. */
	@NotNull
	public static GitSession wrap( @NotNull GitSession base, @NotNull File root ) {
		synchronized( AskPassSession.class ) {
			if( registry == null || CommandServer.getInstance() == null ) {
				return base;
			}
		}
		return new AskPassSession( root, base, com.miratra.common.gui.Dispatch.getInstance().getEdtContext(), null );
	}

	/**
	 * Runs git in root like ProcessRunner.execute, without terminal prompts; credentials and SSH
	 * host keys are asked in edt's window, and "Exit Process" there ends the process.
	 */
	static int execute( @NotNull List<String> command, @NotNull File root, @Nullable EdtContext edt, @NotNull ByteArrayOutputStream out, @NotNull ByteArrayOutputStream err ) throws CommandException {
		return execute( command, Map.of(), root, edt, out, err );
	}

	/** As execute, with the variables added to git's environment. */
	static int execute( @NotNull List<String> command, @NotNull Map<String, String> environment, @NotNull File root, @Nullable EdtContext edt, @NotNull ByteArrayOutputStream out, @NotNull ByteArrayOutputStream err ) throws CommandException {
		final Map<String, String> env = new HashMap<>( environment );
		env.put( "GIT_TERMINAL_PROMPT", "0" );
		final AskPassSession session;
		synchronized( AskPassSession.class ) {
			session = registry != null && CommandServer.getInstance() != null ? new AskPassSession( root, null, edt, remoteUrl( root, command ) ) : null;
		}
		if( session == null ) {
			return ProcessRunner.execute( command, env, "git", root, out, err );
		}
		session.client.setCommand( String.join( " ", command ) );
		session.applyEnvironment( env );
		if( session.failure != null ) {
			session.setStatus( ExecutionStatus.failure_other );
			err.writeBytes( session.failure.getMessage().getBytes( StandardCharsets.UTF_8 ) );
			return -1;
		}
		int rc = -1;
		try {
			rc = ProcessRunner.run( command, env, root, new StreamProcessSpec( out ), new StreamProcessSpec( err ), ProcessInput.EMPTY, false, session, session.filter( () -> false ), 0 );
		}
		catch( ProcessCancelledException e ) {
			err.writeBytes( ( session.client.isExitRequested() ? "The process was ended (Exit Process)." : "Cancelled." ).getBytes( StandardCharsets.UTF_8 ) );
		}
		catch( ProcessException e ) {
			throw new CommandException( e.getMessage() );
		}
		finally {
			session.setStatus( rc == 0 ? ExecutionStatus.success : err.toString( StandardCharsets.UTF_8 ).contains( "Authentication failed" ) ? ExecutionStatus.failure_authentication : ExecutionStatus.failure_other );
		}
		return rc;
	}

	/** The URL or remote a fetch, pull, push ... names (else origin's URL); null for other commands. */
	@Nullable
	static String remoteUrl( @NotNull File root, @NotNull List<String> command ) {
		if( command.stream().noneMatch( REMOTE_COMMANDS::contains ) ) {
			return null;
		}
		final Config config = JGitRepository.readConfig( JGitRepository.getGitDir( root ), FS.DETECTED );
		final String remote = command.stream().filter( arg -> arg.contains( "://" ) || config.getSubsections( "remote" ).contains( arg ) ).findFirst().orElse( "origin" );
		return remote.contains( "://" ) ? remote : config.getString( "remote", remote, "url" );
	}

	@Override
	protected void addEnvironment( String requestId, @NotNull Map<String, String> env ) {
		if( base != null ) {
			base.applyEnvironment( env );
		}
		putDefaults( env );
		client.start( env );
		if( Settings2.getBoolean( "proxy.configureForGit", true ) ) {
			addProxyEnvironment( env, config, () -> null, CertificatePolicy.DEFAULT );
		}
		if( remoteUrl != null ) {
			if( busy != null ) {
				busy.addListener( running );
			}
			try {
				client.authenticate( new AuthRequest( remoteUrl ) );
			}
			catch( OperationException e ) {
				failure = e;
			}
		}
	}

	@Override
	public void start( @NotNull Map context ) {
		context.put( "GIT_ASKPASS", getScriptPath( "askpass" ) );
		context.put( "norterex_intern_httpId", String.valueOf( getId() ) );
		synchronized( this ) {
			if( !registered ) {
				registry.registerUi( getId(), authenticator );
				registered = true;
			}
		}
	}

	@Override
	public synchronized void stop( @NotNull Map context ) {
		if( registered ) {
			registry.unregisterUi( authenticator );
			registered = false;
		}
	}

	@NotNull
	@Override
	public CancelCheck handle( @NotNull CancelCheck check ) {
		return () -> authenticator.isCancelled() || check.isCancelled();
	}

	@Override
	public synchronized boolean isActive() {
		return registered;
	}

	/** request is the remote's URL: over HTTP, the stored passwords are unlocked before git asks for one. */
	@Override
	public void authenticate( @NotNull AuthRequest request ) throws OperationException {
		if( request.getPrompt().startsWith( "http" ) && !store.getCredentialsStore().ensureUnlocked( authenticator.scope ) ) {
			throw new OperationException( "The stored passwords are locked." );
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
		return client.handle( base != null ? base.filter( cancelCheck ) : cancelCheck );
	}

	@Override
	public boolean isCancelled() {
		return failure != null || authenticator.isCancelled() || base != null && base.isCancelled();
	}

	@Override
	public void collectConfigOverrides( Map overrides ) {
		if( base != null ) {
			base.collectConfigOverrides( overrides );
		}
	}

	@Override
	protected void handleResult( @NotNull ExecutionStatus result ) throws OperationException {
		client.stop( new HashMap<>() );
		client.processEnded();
		if( busy != null && remoteUrl != null ) {
			busy.removeListener( running );
		}
		if( base != null ) {
			base.setStatus( result );
		}
		// only a rejected login makes the stored password ask again
		authenticator.setPasswordAccepted( result != ExecutionStatus.failure_authentication );
	}
}
