/*
 * Tests the single-instance handoff. A lock file decides which start is the running instance. That
 * instance serves commands through a CommandServer on a loopback port, and a later start hands
 * over its StartupRequest through CommandClient. A request that arrives before any handler can
 * take it is held and delivered once such a handler is added. After the context is set, a command
 * no handler takes is answered "unknown". Each test first calls locations(), which changes a
 * JVM-wide system property, so the tests share that state.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CommandServerTest {
	/**
	 * Points norterex.settingsDir at a new temporary directory before the locations are created,
	 * so each test starts without the lock or port files of another.
	 */
	private static AppLocations locations( String name ) throws Exception {
		System.setProperty( "norterex.settingsDir", Files.createTempDirectory( name ).toString() );
		return AppLocations.create( "9.0", new File( "." ) );
	}

	/** The running instance keeps its lock, also when nothing refers to its LockFile any more. */
	@Test
	void instanceLockIsHeldAfterTheGarbageCollector() throws Exception {
		// A new temporary file each run, so no earlier lock sits on it.
		final File file = Files.createTempFile( "norterex", ".lock" ).toFile();
		assertTrue( new LockFile( file ).tryLock( true, false ) );
		// The first LockFile is stored nowhere, so after this collection and pause only the lock
		// itself can make the second tryLock fail.
		System.gc();
		Thread.sleep( 200 );
		assertFalse( new LockFile( file ).tryLock( false, false ) );
	}

	@Test
	void secondStartHandsItsRequestToTheRunningInstance() throws Exception {
		final AppLocations locations = locations( "first" );
		assertTrue( new LockFile( CommandClient.getLockFile( locations ) ).tryLock( true, false ) );
		final GitSettings queue = new MemorySettings();
		final CommandServer server = CommandClient.install( locations, queue );
		final CommandServer.ContextHandler context = new CommandServer.ContextHandler();
		server.addHandler( context );
		server.addHandler( new PingHandler() );

		// the second start: no lock, so it sends its request while the first still starts up
		assertFalse( new LockFile( CommandClient.getLockFile( locations ) ).tryLock( true, false ) );
		// The request is accepted although only the context and ping handlers exist; the poll
		// further down shows that it is delivered later.
		assertTrue( CommandClient.sendRequest( new StartupRequest( StartupTarget.log, "/repo", "abc123" ), locations ) );
		// ping is answered at once, so the server is already serving while the startup request
		// still waits.
		assertEquals( List.of( "ok" ), CommandClient.request( server.getPort(), 5000, "ping" ) );

		// as NorteRexMain: context set, then the window's handlers added, on the background queue
		final BlockingQueue<String> received = new ArrayBlockingQueue<>( 4 );
		queue.schedule( () -> {
			context.setContext( this );
			// Records each command with its arguments joined by spaces; the first poll must yield
			// the held "log" request.
			server.addHandler( ( command, args ) -> received.add( command + " " + String.join( " ", args ) ) ? "ok" : null );
		} );
		assertEquals( "log /repo abc123", received.poll( 5, TimeUnit.SECONDS ) );
		assertTrue( CommandClient.sendRequest( new StartupRequest( StartupTarget.blame, "/repo/a.txt:3", null ), locations ) );
		// The null commit id arrives as an empty argument, so joining "/repo/a.txt:3" and ""
		// leaves a trailing space.
		assertEquals( "blame /repo/a.txt:3 ", received.poll( 5, TimeUnit.SECONDS ) );
	}

	@Test
	void requestsNoHandlerTakesAfterStartupAreRefused() throws Exception {
		final CommandServer server = CommandClient.install( locations( "refused" ), new MemorySettings() );
		final CommandServer.ContextHandler context = new CommandServer.ContextHandler();
		server.addHandler( context );
		context.setContext( this );
		// The context is set and no handler takes "project", so the server answers "unknown" at
		// once instead of holding the request.
		assertEquals( List.of( "unknown" ), CommandClient.request( server.getPort(), 5000, "project", "/repo", "" ) );
	}

	@Test
	void withoutRunningInstanceNoRequestIsHandedOn() throws Exception {
		final AppLocations locations = locations( "none" );
		final StartupRequest request = new StartupRequest( StartupTarget.project, "/repo", null );
		// This process holds the lock itself, so there is no other instance to hand the request
		// to, and sendRequest must report false.
		assertTrue( new LockFile( CommandClient.getLockFile( locations ) ).tryLock( true, false ) );
		assertFalse( CommandClient.sendRequest( request, locations ) );
		// a port file left behind by an instance that has ended
		final java.net.ServerSocket closed = new java.net.ServerSocket( 0, 1, java.net.InetAddress.getLoopbackAddress() );
		closed.close();
		Files.writeString( new File( locations.getSettingsRoot(), "norterex.port" ).toPath(), String.valueOf( closed.getLocalPort() ) );
		assertFalse( CommandClient.sendRequest( request, locations ) );
	}
}
