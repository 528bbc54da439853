/*
 * Starts one command server for the whole class, stores one HTTP credential and registers the
 * credentials service on it, then runs the askpass helper's main class in a child JVM the way git
 * would. Each test compares the helper's exit code and standard output. The helper finds the
 * server through environment variables that carry the port and the request id. Some tests skip the
 * helper and send raw get-http-credentials requests through ProcessRunner, to check the error
 * answers and how a password prompt follows a user name prompt. All tests share the static service
 * and port that startServer sets.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.miratra.norterex.transport.askpass.SgAskPasswordMain;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The askpass helper asking the running program for HTTP credentials over the command server. */
class HttpCredentialsTest {
	private static final String URL = "http://alice@127.0.0.1:8123";
	private static HttpCredentialsServiceImpl service;
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// The two properties are set before any settings object below is created, so whatever
		// reads them at creation sees the temporary folder.
		final File dir = Files.createTempDirectory( "askpass" ).toFile();
		System.setProperty( "norterex.settingsDir", dir.getPath() );
		System.setProperty( "norterex.passwords", new File( dir, "passwords.xml" ).getPath() );
		final AppLocations locations = AppLocations.create( "9.0", new File( "." ) );
		final SettingsContext.Credentials store = new SettingsContext.Credentials( new File( dir, "credentials.xml" ) );
		// The stored entry is created with the URL, which includes the user name, as its remote
		// id, and the first test's password prompt asks for that URL.
		final HttpCredentials stored = HttpCredentials.createWithRemoteId( URL, store.getCredentialsStore() );
		stored.setUserName( "alice" );
		stored.getSecret().setValue( "s3cret" );
		store.storeCredentials( stored );
		service = new HttpCredentialsServiceImpl( store );
		// Request id 1 maps to an authenticator with no automatic credentials provider, so a user
		// name prompt that nothing stored answers cannot be filled.
		service.registerUi( 1, new HttpAuthenticator( store, AutoCredentialsProvider.NONE, false, null ) );
		final CommandServer server = CommandClient.install( locations, new MemorySettings() );
		server.addHandler( service );
		// Every helper run gets this port through its environment.
		port = server.getPort();
	}

	/** Runs the helper as git does; returns its exit code and stdout. */
	private static String askpass( int port, long id, String remoteId, String prompt ) throws Exception {
		// The child JVM uses this JVM's java executable and class path, so it runs the helper
		// class under test, and the prompt is its only argument.
		final ProcessBuilder builder = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp", System.getProperty( "java.class.path" ), SgAskPasswordMain.class.getName(), prompt );
		builder.environment().put( TransportEnvironment.PORT_VARIABLE, String.valueOf( port ) );
		builder.environment().put( "norterex_intern_httpId", String.valueOf( id ) );
		if( remoteId != null ) {
			builder.environment().put( "norterex_intern_remoteId", remoteId );
		}
		// Standard error is discarded, so only stdout is compared, and the 30 second limit fails
		// the test instead of hanging if the helper never exits.
		final Process process = builder.redirectError( ProcessBuilder.Redirect.DISCARD ).start();
		assertTrue( process.waitFor( 30, TimeUnit.SECONDS ) );
		// Exit code and output are joined and trimmed, e.g. exit 0 with output P plus a newline
		// gives "0 P", and exit 1 with no output gives "1".
		return (process.exitValue() + " " + new String( process.getInputStream().readAllBytes(), StandardCharsets.UTF_8 )).trim();
	}

	@Test
	void askpassPrintsThePasswordTheProgramGives() throws Exception {
		assertEquals( "0 s3cret", askpass( port, 1, URL + "/repo.git", "Password for '" + URL + "': " ) );
	}

	@Test
	void askpassExitsWith1WithoutAnswer() throws Exception {
		// no stored user name and no window to ask in: cancel
		assertEquals( "1", askpass( port, 1, null, "Username for 'http://127.0.0.1:8123': " ) );
	}

	@Test
	void askpassExitsWith2WhenTheProgramIsGone() throws Exception {
		// Binding to port 0 picks a free loopback port, and closing it at once leaves a port
		// nothing listens on, so the helper cannot connect and exits with 2.
		final java.net.ServerSocket closed = new java.net.ServerSocket( 0, 1, java.net.InetAddress.getLoopbackAddress() );
		closed.close();
		assertEquals( "2", askpass( closed.getLocalPort(), 1, URL, "Password for '" + URL + "': " ) );
	}

	@Test
	void unknownRequestIdOrLayoutIsAnError() throws Exception {
		// The first request names id 99, under which nothing is registered. The second uses 2
		// instead of 1 as the third argument and is otherwise the same. Both must get the single
		// line "error".
		assertEquals( List.of( "error" ), ProcessRunner.run( port, "get-http-credentials", 1, "99", "true", "alice", URL ) );
		assertEquals( List.of( "error" ), ProcessRunner.run( port, "get-http-credentials", 2, "1", "true", "alice", URL ) );
	}

	@Test
	void passwordPromptAfterUserNamePromptGetsTheSamePassword() throws Exception {
		final GeneratedCredentials generated = new GeneratedCredentials() {
			public String getUserName() {
				return "bob";
			}

			public String getPassword() {
				return "token";
			}

			public void setAccepted( boolean accepted ) {
			}
		};
		// the token is generated once, for the user name prompt
		final java.util.concurrent.atomic.AtomicBoolean given = new java.util.concurrent.atomic.AtomicBoolean();
		// The provider returns the generated pair only on its first call, because getAndSet flips
		// the flag. The second request therefore gets the same user name and token only if the
		// service keeps the pair from the user name prompt.
		final HttpAuthenticator authenticator = new HttpAuthenticator( new SettingsContext.Credentials( Files.createTempFile( "c", ".xml" ).toFile() ), url -> given.getAndSet( true ) ? null : generated, false, null );
		service.registerUi( 2, authenticator );
		// This is a user name prompt with an empty URL argument, and the reply lines are "ok", the
		// user name and the password.
		assertEquals( List.of( "ok", "bob", "token" ), ProcessRunner.run( port, "get-http-credentials", 1, "2", "false", "Username for 'https://github.com': ", "" ) );
		assertEquals( List.of( "ok", "bob", "token" ), ProcessRunner.run( port, "get-http-credentials", 1, "2", "false", "Password for 'https://bob@github.com': ", "https://bob@github.com" ) );
		// Removes the id 2 registration from the static service that the other tests share.
		service.unregisterUi( authenticator );
	}
}
