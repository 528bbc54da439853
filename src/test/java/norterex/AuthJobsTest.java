package norterex;

import static norterex.HostingJobsTest.git;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.jgit.lib.Config;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Authentication: git asking the program for HTTP logins, stored credentials, master password and TLS to servers. */
class AuthJobsTest {
	private static File dir;
	private static SettingsContext.Credentials store;
	private static CredentialStore logins;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory( "auth" ).toFile();
		System.setProperty( "norterex.process.hangTimeoutSeconds", "1" );
		System.setProperty( "norterex.settingsDir", dir.getPath() );
		System.setProperty( "norterex.passwords", new File( dir, "passwords.xml" ).getPath() );
		final AppLocations locations = AppLocations.create( "9.0", new File( "." ) );
		store = new SettingsContext.Credentials( new File( dir, "credentials.xml" ) );
		final HttpCredentialsServiceImpl service = new HttpCredentialsServiceImpl( store );
		AppRuntime.init( new MemorySettings() );
		CommandClient.install( locations, new MemorySettings() ).addHandler( service );
		logins = new CredentialStore( store.getCredentialsStore(), store, new File( dir, "server-credentials.xml" ) );
		AskPassSession.install( service, store, logins, locations );
		// ssh as git runs it: asks like OpenSSH through SSH_ASKPASS, then runs git's command here
		final File ssh = new File( dir, "fake-ssh" );
		Files.writeString( ssh.toPath(), "#!/bin/sh\n[ \"$1\" = -G ] && exit 1\nfor last; do :; done\n"
				+ "if [ ! -f " + dir + "/known ]; then\n"
				+ "  [ \"$(\"$SSH_ASKPASS\" \"The authenticity of host '127.0.0.1 (127.0.0.1)' can't be established.\nED25519 key fingerprint is SHA256:abc.\nAre you sure you want to continue connecting (yes/no/[fingerprint])? \")\" = yes ] || { echo 'Host key verification failed.' >&2; exit 255; }\n"
				+ "fi\nfor i in 1 2 3; do\n  [ \"$(\"$SSH_ASKPASS\" \"alice@127.0.0.1's password: \")\" = s3cret ] && exec sh -c \"$last\"\n"
				+ "  echo 'Permission denied, please try again.' >&2\ndone\nexit 255\n" );
		assertTrue( ssh.setExecutable( true ) );
		System.setProperty( "norterex.ssh.command", ssh.getPath() );

		// a bare repository served over dumb HTTP behind basic auth (alice / s3cret)
		final File bare = new File( dir, "r.git" );
		git( dir, "init", "-q", "--bare", bare.getPath() );
		final File work = new File( dir, "work" );
		git( dir, "init", "-q", work.getPath() );
		Files.writeString( new File( work, "a.txt" ).toPath(), "a" );
		git( work, "add", "a.txt" );
		git( work, "-c", "user.name=A", "-c", "user.email=a@b", "commit", "-qm", "first" );
		git( work, "push", "-q", bare.getPath(), "HEAD:refs/heads/master" );
		git( bare, "update-server-info" );
		final HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", exchange -> {
			final File file = new File( dir, exchange.getRequestURI().getPath() );
			final byte[] body = file.isFile() ? Files.readAllBytes( file.toPath() ) : new byte[0];
			exchange.sendResponseHeaders( file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1 );
			exchange.getResponseBody().write( body );
			exchange.close();
		} ).setAuthenticator( new BasicAuthenticator( "git" ) {
			@Override
			public boolean checkCredentials( String user, String password ) {
				return "alice".equals( user ) && "s3cret".equals( password );
			}
		} );
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static HttpCredentials storeLogin( String password, boolean inPasswordStore ) {
		final HttpCredentials login = HttpCredentials.createWithRemoteId( url, store.getCredentialsStore() );
		login.setUserName( "alice" );
		login.getSecret().setValue( password );
		if( inPasswordStore ) {
			login.getSecret().store( CredentialScopes.of( null ), () -> {} );
		}
		store.storeCredentials( login );
		return login;
	}

	private static String lsRemote( ByteArrayOutputStream err ) throws Exception {
		return lsRemote( url + "/r.git", err );
	}

	private static String lsRemote( String remote, ByteArrayOutputStream err ) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final int rc = AskPassSession.execute( List.of( "git", "ls-remote", remote ), dir, null, out, err );
		return rc + " " + out.toString( StandardCharsets.UTF_8 );
	}

	private static ServerCredentials storeSshLogin( String password ) {
		final ServerCredentials login = ServerCredentials.create( "ssh://alice@127.0.0.1", logins.getSettings() );
		login.setUsername( "alice" );
		login.getSecret().setValue( password );
		logins.storeCredentials( login );
		return login;
	}

	/** HTTP login prompt + askpass bridge: git asks through GIT_ASKPASS and gets the login stored for the server. */
	@Test
	void gitGetsTheStoredLoginThroughTheAskpassHelper() throws Exception {
		storeLogin( "s3cret", true );
		final String result = lsRemote( new ByteArrayOutputStream() );
		assertTrue( result.startsWith( "0 " ) && result.contains( "refs/heads/master" ), result );
	}

	@Test
	void aRejectedPasswordIsNoLongerAccepted() throws Exception {
		final HttpCredentials login = storeLogin( "wrong", false );
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertFalse( lsRemote( err ).startsWith( "0 " ) );
		assertTrue( err.toString( StandardCharsets.UTF_8 ).contains( "Authentication failed" ), err.toString() );
		assertFalse( login.isAccepted() );
	}

	/** JGit's own connections (Remote > Properties' check) stop handing back a login the server refused, so it is asked again. */
	@Test
	void aLoginJGitIsRefusedIsNoLongerAccepted() throws Exception {
		final HttpCredentials login = storeLogin( "wrong", false );
		// off the display thread, as Remote > Properties checks the URL
		final java.util.concurrent.FutureTask<Void> check = new java.util.concurrent.FutureTask<>( () -> {
			UrlVerifier.verifyUrl( UrlBuilder.parse( url + "/r.git" ), AskPassSession.credentials( dir ), transport -> {}, new Config(), CancelCheck.NONE );
			return null;
		} );
		new Thread( check ).start();
		assertInstanceOf( OperationException.class, assertThrows( java.util.concurrent.ExecutionException.class, check::get ).getCause() );
		assertFalse( login.isAccepted() );
	}

	/** Clone asks for the login like fetch: with the stored one, git clones from the server that wants it. */
	@Test
	void cloneGetsTheStoredLoginThroughTheAskpassHelper() throws Exception {
		storeLogin( "s3cret", true );
		final File target = new File( dir, "clones/r" );
		RepositoryWindowActions.CloneDialog.cloneGit( url + "/r.git", target, null );
		assertTrue( new File( target, "a.txt" ).isFile() );
	}

	@Test
	void withoutLoginAndWindowGitIsRefused() throws Exception {
		store.removeCredentials( url );
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertFalse( lsRemote( err ).startsWith( "0 " ) );
		assertNull( store.findCredentials( url ) );
	}

	/** Askpass bridge + proxy env. */
	@Test
	void theConfiguredProxyGoesIntoTheEnvironmentUnlessGitHasOne() {
		final SslContextFactory proxy = new SslContextFactory() {
			public javax.net.ssl.KeyManager[] getKeyManagers() {
				return null;
			}

			public String getHost() {
				return "proxy.example";
			}

			public int getPort() {
				return 3128;
			}

			public String getUser() {
				return "bob";
			}
		};
		final CertificatePolicy password = new CertificatePolicy() {
			public javax.net.ssl.TrustManager[] getTrustManagers() {
				return null;
			}

			public String getPassword() {
				return "p@ss";
			}
		};
		final Map<String, String> env = new HashMap<>();
		AskPassSession.addProxyEnvironment( env, new Config(), proxy, password );
		if( !System.getenv().containsKey( "HTTP_PROXY" ) && !System.getenv().containsKey( "HTTPS_PROXY" ) && !System.getenv().containsKey( "NO_PROXY" ) ) {
			assertEquals( "http://bob:p%40ss@proxy.example:3128", env.get( "http_proxy" ) );
		}
		final Config config = new Config();
		config.setString( "http", null, "proxy", "http://other:8080" );
		final Map<String, String> none = new HashMap<>();
		AskPassSession.addProxyEnvironment( none, config, proxy, password );
		assertTrue( none.isEmpty() );
	}

	@Test
	void storedLoginsSurviveARestartButUnstoredPasswordsDoNot() throws Exception {
		final File file = new File( dir, "restart.xml" );
		final SettingsContext.Credentials before = new SettingsContext.Credentials( file );
		for( String host : new String[] {"http://kept", "http://dropped"} ) {
			final HttpCredentials login = HttpCredentials.createWithRemoteId( host, before.getCredentialsStore() );
			login.setUserName( "carol" );
			login.getSecret().setValue( "pw" );
			if( host.endsWith( "kept" ) ) {
				login.getSecret().store( CredentialScopes.of( null ), () -> {} );
			}
			before.storeCredentials( login );
		}
		final SettingsContext.Credentials after = new SettingsContext.Credentials( file );
		assertEquals( "pw", after.findCredentials( "http://kept" ).getSecret().getValue() );
		assertEquals( "carol", after.findCredentials( "http://dropped" ).getUserName() );
		assertFalse( after.findCredentials( "http://dropped" ).hasCachedSecret() );
	}

	/** Manage stored credentials: the Authentication page's list and its Remove. */
	@Test
	void theKnownCredentialsListHttpAndServerLoginsAndRemoveForgetsThem() {
		final HttpCredentials login = storeLogin( "s3cret", true );
		final String secretId = login.getSecret().getId();
		final CredentialStore credentials = new CredentialStore( store.getCredentialsStore(), store, new File( dir, "servers.xml" ) );
		final ServerCredentials server = ServerCredentials.create( "https://jira", store.getCredentialsStore() );
		server.setUsername( "dave" );
		credentials.storeCredentials( server );
		final List<CredentialEntry> entries = credentials.getCredentials( CredentialFilter.all() );
		assertTrue( entries.stream().anyMatch( e -> e.getDisplayName().equals( "HTTP: " + url ) && e.getDetails().equals( "alice" ) ) );
		assertEquals( "dave", new CredentialStore( store.getCredentialsStore(), null, new File( dir, "servers.xml" ) ).findCredentials( "https://jira" ).getUsername() );
		entries.stream().filter( e -> e.getLocation().equals( url ) ).findFirst().get().remove();
		assertNull( store.findCredentials( url ) );
		assertNull( store.getCredentialsStore().get( secretId ) );
	}

	@Test
	void aMasterPasswordLocksTheStoredPasswordsUntilItIsGiven() {
		final PasswordStore passwords = new PasswordStore( new File( dir, "locked.xml" ) );
		passwords.put( "id", "value" );
		passwords.setMasterPassword( "master".toCharArray() );
		final PasswordStore reread = new PasswordStore( new File( dir, "locked.xml" ) );
		assertTrue( reread.isStoreLocked() );
		assertNull( reread.get( "id" ) );
		assertFalse( reread.ensureUnlocked( CredentialScopes.of( null ) ) );
		assertFalse( reread.unlockStore( "wrong".toCharArray() ) );
		assertTrue( reread.unlockStore( "master".toCharArray() ) );
		assertEquals( "value", reread.get( "id" ) );
	}

	/** SSH fingerprint confirmation: ssh's host key question comes to the program, which refuses it without window. */
	@Test
	void anUnknownSshHostKeyIsRefusedWithoutWindow() throws Exception {
		new File( dir, "known" ).delete();
		storeSshLogin( "s3cret" );
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertFalse( lsRemote( "ssh://alice@127.0.0.1" + dir + "/r.git", err ).startsWith( "0 " ) );
		assertTrue( err.toString( StandardCharsets.UTF_8 ).contains( "Host key verification failed" ), err.toString() );
	}

	/** SSH credentials: ssh's password prompt gets the kept login of user@host. */
	@Test
	void sshGetsTheKeptLoginThroughSshAskpass() throws Exception {
		Files.writeString( new File( dir, "known" ).toPath(), "" );
		storeSshLogin( "s3cret" );
		final String result = lsRemote( "ssh://alice@127.0.0.1" + dir + "/r.git", new ByteArrayOutputStream() );
		assertTrue( result.startsWith( "0 " ) && result.contains( "refs/heads/master" ), result );
	}

	/** A kept SSH password that ssh rejects is not sent again: without window the process is cancelled. */
	@Test
	void aRejectedSshPasswordEndsTheProcessWithoutWindow() throws Exception {
		Files.writeString( new File( dir, "known" ).toPath(), "" );
		final ServerCredentials login = storeSshLogin( "wrong" );
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertFalse( lsRemote( "ssh://alice@127.0.0.1" + dir + "/r.git", err ).startsWith( "0 " ) );
		assertTrue( err.toString( StandardCharsets.UTF_8 ).contains( "Cancelled." ), err.toString() );
		assertNotNull( login.getPassphrase() );
	}

	@Test
	void onlyTheQuestionsOfSshGoToTheSshHandler() {
		assertTrue( SshAuthenticator.isSshPrompt( "The authenticity of host 'h (1.2.3.4)' can't be established.\nED25519 key fingerprint is SHA256:x.\nAre you sure (yes/no)? " ) );
		assertTrue( SshAuthenticator.isSshPrompt( "git@example.com's password: " ) );
		assertTrue( SshAuthenticator.isSshPrompt( "(git@example.com) Password: " ) );
		assertTrue( SshAuthenticator.isSshPrompt( "Enter passphrase for key '/home/u/.ssh/id_ed25519': " ) );
		assertFalse( SshAuthenticator.isSshPrompt( "Password for 'https://alice@example.com': " ) );
		assertFalse( SshAuthenticator.isSshPrompt( "Username for 'https://example.com': " ) );
	}

	/** The hang watch and the remote checks run for commands that reach a remote only. */
	@Test
	void theRemoteOfACommandIsTheOneItNamesElseOrigin() throws Exception {
		final File work = new File( dir, "remotes" );
		git( dir, "init", "-q", work.getPath() );
		git( work, "remote", "add", "origin", "ssh://o/r" );
		git( work, "remote", "add", "up", "https://u/r" );
		assertEquals( "https://u/r", AskPassSession.remoteUrl( work, List.of( "git", "fetch", "up" ) ) );
		assertEquals( "ssh://o/r", AskPassSession.remoteUrl( work, List.of( "git", "push" ) ) );
		assertEquals( "https://x/r", AskPassSession.remoteUrl( work, List.of( "git", "ls-remote", "https://x/r" ) ) );
		assertNull( AskPassSession.remoteUrl( work, List.of( "git", "status" ) ) );
	}

	@Test
	void aMissingSshClientFailsBeforeGitRuns() {
		final String fake = System.setProperty( "norterex.ssh.command", "no-such-ssh" );
		final SshAuthenticator ssh = new SshAuthenticator( 0, "askpass", logins, null );
		System.setProperty( "norterex.ssh.command", fake );
		assertThrows( OperationException.class, () -> ssh.authenticate( new AuthRequest( "git@example.com:r.git" ) ) );
	}

	/** A self-signed PKCS12 key of CN=localhost with the password "secret". */
	private static File keyStore( String name ) throws Exception {
		final File file = new File( dir, name + ".p12" );
		if( !file.isFile() ) {
			final Process keytool = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/keytool" ).getPath(), "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
					"-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret" ).inheritIO().start();
			assertEquals( 0, keytool.waitFor() );
		}
		return file;
	}

	private static X509Certificate certificate( File file ) throws Exception {
		final KeyStore keys = KeyStore.getInstance( "PKCS12" );
		try( InputStream in = new FileInputStream( file ) ) {
			keys.load( in, "secret".toCharArray() );
		}
		return (X509Certificate)keys.getCertificate( keys.aliases().nextElement() );
	}

	/** Server certificate trust. */
	@Test
	void anUnknownServerCertificateIsRefusedWithoutWindowAndAnAcceptedOneTrusted() throws Exception {
		final X509Certificate certificate = certificate( keyStore( "server" ) );
		final CredentialStore credentials = new CredentialStore( store.getCredentialsStore(), null, null );
		final ServerAuthenticator server = new ServerAuthenticator( "127.0.0.1", "JIRA", credentials, new File( dir, "keys" ), false, null );
		final ServerTrustManager trust = new ServerTrustManager( server, new boolean[1] );
		assertThrows( CertificateException.class, () -> trust.checkServerTrusted( new X509Certificate[] {certificate}, "RSA" ) );
		assertThrows( CertificateException.class, () -> trust.checkServerTrusted( new X509Certificate[0], "RSA" ) );
		credentials.storeFingerprint( Fingerprint.create( "127.0.0.1", certificate ) );
		trust.checkServerTrusted( new X509Certificate[] {certificate}, "RSA" );
	}

	/** An HTTPS server with the "server" key that wants the client certificate of the "client" key. */
	private static HttpsServer https( HttpHandler handler ) throws Exception {
		final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		final KeyStore serverStore = KeyStore.getInstance( "PKCS12" );
		try( InputStream in = new FileInputStream( keyStore( "server" ) ) ) {
			serverStore.load( in, "secret".toCharArray() );
		}
		keyManagers.init( serverStore, "secret".toCharArray() );
		final KeyStore clients = KeyStore.getInstance( "PKCS12" );
		clients.load( null, null );
		clients.setCertificateEntry( "client", certificate( keyStore( "client" ) ) );
		final TrustManagerFactory trustManagers = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
		trustManagers.init( clients );
		final SSLContext serverContext = SSLContext.getInstance( "TLS" );
		serverContext.init( keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null );
		final HttpsServer server = HttpsServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.setHttpsConfigurator( new HttpsConfigurator( serverContext ) {
			@Override
			public void configure( HttpsParameters params ) {
				final SSLParameters parameters = serverContext.getDefaultSSLParameters();
				parameters.setNeedClientAuth( true );
				params.setSSLParameters( parameters );
			}
		} );
		server.createContext( "/", handler );
		server.start();
		return server;
	}

	private static ServerContext servers( CredentialStore credentials ) {
		return new ServerContext() {
			public CredentialStore getSettings() {
				return credentials;
			}

			public SslContextFactory getRepositories() {
				return () -> null;
			}

			public CertificatePolicy createSession( EdtContext uiContext ) {
				return CertificatePolicy.DEFAULT;
			}

			public com.miratra.q.gui.GuiDisplay getDisplay() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/** The server's certificate accepted and the client key stored, as the dialogs leave them. */
	private static void trust( CredentialStore credentials, String name ) throws Exception {
		credentials.storeFingerprint( Fingerprint.create( name, certificate( keyStore( "server" ) ) ) );
		final StoredSecret password = new StoredSecret( store.getCredentialsStore(), null );
		password.setValue( "secret" );
		credentials.storeKeyStoreEntry( new KeyStoreEntry( name, keyStore( "client" ), password ) );
	}

	private static EdtContext window( Shell shell ) {
		final StashBlameJobsTest.Host window = new StashBlameJobsTest.Host( null );
		window.shell = shell;
		return window;
	}

	private static void runEvents( Display display, BooleanSupplier done ) {
		final long end = System.currentTimeMillis() + 20000;
		while( !done.getAsBoolean() && System.currentTimeMillis() < end ) {
			if( !display.readAndDispatch() ) {
				Thread.onSpinWait();
			}
		}
	}

	/** Client certificate: an HTTPS server that wants one gets the stored PKCS12 key once its certificate is accepted. */
	@Test
	void anHttpsServerGetsTheStoredClientCertificate() throws Exception {
		final HttpsServer server = https( exchange -> {
			final byte[] body = "hello".getBytes( StandardCharsets.UTF_8 );
			exchange.sendResponseHeaders( 200, body.length );
			exchange.getResponseBody().write( body );
			exchange.close();
		} );
		try {
			final String name = "https://127.0.0.1:" + server.getAddress().getPort();
			final CredentialStore credentials = new CredentialStore( store.getCredentialsStore(), null, null );
			assertThrows( javax.net.ssl.SSLHandshakeException.class, () -> AuthJobs.openConnection( new URL( name + "/" ), servers( credentials ), null ).getInputStream() );
			trust( credentials, name );
			try( InputStream in = AuthJobs.openConnection( new URL( name + "/" ), servers( credentials ), null ).getInputStream() ) {
				assertEquals( "hello", new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
			}
		}
		finally {
			server.stop( 0 );
		}
	}

	/** The commit dialog's JIRA lookup: after its login prompt, the issues come over HTTPS with the accepted certificate and the client key (needs a display). */
	@Test
	void theJiraLookupReadsTheIssuesOverHttps() throws Exception {
		final String login = "Basic " + Base64.getEncoder().encodeToString( "erin:pw".getBytes( StandardCharsets.UTF_8 ) );
		final HttpsServer server = https( exchange -> {
			final byte[] body = "{\"issues\":[{\"key\":\"NR-7\",\"fields\":{\"summary\":\"Trust the server\"}}]}".getBytes( StandardCharsets.UTF_8 );
			exchange.sendResponseHeaders( login.equals( exchange.getRequestHeaders().getFirst( "Authorization" ) ) ? 200 : 401, body.length );
			exchange.getResponseBody().write( body );
			exchange.close();
		} );
		final Display display = Display.getDefault();
		final Shell shell = new Shell( display );
		try {
			final String name = "https://127.0.0.1:" + server.getAddress().getPort();
			final CredentialStore credentials = new CredentialStore( store.getCredentialsStore(), null, null );
			trust( credentials, name );
			final JiraSession session = JiraSession.create( name, "erin", servers( credentials ), window( shell ) );
			display.timerExec( 200, () -> {
				for( Shell prompt : display.getShells() ) {
					if( "JIRA Login".equals( prompt.getText() ) ) {
						( (Text)prompt.getChildren()[1] ).setText( "pw" );
						prompt.getDefaultButton().notifyListeners( SWT.Selection, new Event() );
					}
				}
			} );
			session.prepare();
			final List<BugEntry> bugs = new ArrayList<>();
			session.fetchBugs( bugs::addAll );
			runEvents( display, () -> !bugs.isEmpty() );
			assertEquals( "NR-7: Trust the server", JiraSession.format( bugs ) );
		}
		finally {
			shell.dispose();
			server.stop( 0 );
		}
	}

	/** System SSH hang: "Process Not Responding" names the command and goes away when the process ends by itself (needs a display). */
	@Test
	void theHangDialogNamesTheCommandAndClosesWhenTheProcessEnds() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell( display );
		final BusyTrackingMonitor busy = new BusyTrackingMonitor( window( shell ) );
		final ProcessHangWatcher watcher = new ProcessHangWatcher( null, AppRuntime.get().getScheduler(), busy, busy ) {
		};
		busy.addListener( handler -> {} );
		watcher.setCommand( "git fetch origin" );
		final List<String> shown = new ArrayList<>();
		final Runnable[] look = new Runnable[1];
		look[0] = () -> {
			for( Shell dialog : display.getShells() ) {
				if( "Process Not Responding".equals( dialog.getText() ) && dialog.isVisible() ) {
					final List<Text> fields = new ArrayList<>();
					collectTexts( dialog, fields );
					fields.forEach( field -> shown.add( field.getText() ) );
					watcher.processEnded();
					return;
				}
			}
			display.timerExec( 100, look[0] );
		};
		display.timerExec( 100, look[0] );
		watcher.startWatch();
		runEvents( display, () -> !shown.isEmpty() && Arrays.stream( display.getShells() ).noneMatch( s -> "Process Not Responding".equals( s.getText() ) ) );
		shell.dispose();
		assertTrue( shown.contains( "git fetch origin" ), shown.toString() );
		assertFalse( watcher.isExitRequested() );
	}

	/** SSH credentials: the login dialog shows the user that ssh names (user@host), not to be edited, and asks the password (needs a display). */
	@Test
	void theSshLoginShowsTheUserOfTheUrlAndAsksThePassword() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell( display );
		final SshAuthenticator ssh = new SshAuthenticator( 0, "askpass", new CredentialStore( store.getCredentialsStore(), null, null ), window( shell ) );
		final List<String> shown = new ArrayList<>();
		display.timerExec( 200, () -> {
			for( Shell dialog : display.getShells() ) {
				if( dialog.getText().startsWith( "Login to SSH" ) ) {
					final List<Text> fields = new ArrayList<>();
					collectTexts( dialog, fields );
					shown.add( fields.get( 0 ).getText() + ( fields.get( 0 ).getEditable() ? " editable" : "" ) );
					fields.get( 1 ).setText( "pw" );
					dialog.getDefaultButton().notifyListeners( SWT.Selection, new Event() );
				}
			}
		} );
		final String password = ssh.answer( "frank@127.0.0.1's password: " );
		shell.dispose();
		assertEquals( List.of( "frank" ), shown );
		assertEquals( "pw", password );
	}

	private static void collectTexts( Composite parent, List<Text> texts ) {
		for( Control child : parent.getChildren() ) {
			if( child instanceof Text ) {
				texts.add( (Text)child );
			}
			else if( child instanceof Composite ) {
				collectTexts( (Composite)child, texts );
			}
		}
	}
}
