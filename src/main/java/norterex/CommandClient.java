package norterex;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Connects NorteRex processes: the first one holds the lock file and runs the command server,
 * whose port it writes next to the lock; later ones send their requests to it.
 */
public final class CommandClient {
	private CommandClient() {
	}

	@NotNull
	public static File getLockFile( @NotNull AppLocations locations ) {
		return new File( locations.getSettingsRoot(), "norterex.lock" );
	}

	@NotNull
	private static File getPortFile( @NotNull AppLocations locations ) {
		return new File( locations.getSettingsRoot(), "norterex.port" );
	}

	/** Hands the request to the running instance; false if none answers. */
	public static boolean sendRequest( @NotNull StartupRequest request, @NotNull AppLocations locations ) {
		return "ok".equals( send( locations, request.getTarget().name(), nonNull( request.getPath() ), nonNull( request.getAnchorCommit() ) ) );
	}

	/** Asks the running instance to exit, so that this one can take the lock. */
	public static void clearLock( @NotNull AppLocations locations ) {
		send( locations, "exit" );
	}

	@NotNull
	public static CommandServer install( @NotNull AppLocations locations, @NotNull GitSettings runnableQueue ) throws IOException {
		final ServerSocket socket = new ServerSocket();
		socket.bind( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ) );
		Files.write( getPortFile( locations ).toPath(), String.valueOf( socket.getLocalPort() ).getBytes( StandardCharsets.US_ASCII ) );
		final CommandServer server = new CommandServer( socket, runnableQueue );
		server.addHandler( ( command, args ) -> {
			if( !"exit".equals( command ) ) {
				return null;
			}
			com.miratra.q.gui.GuiThread.asyncExec( com.miratra.q.gui.GuiThread::shutdown );
			return "ok";
		} );
		server.start();
		return server;
	}

	private static String send( @NotNull AppLocations locations, @NotNull String command, @NotNull String... args ) {
		try {
			return request( getPort( locations ), 30000, command, args ).get( 0 );
		} catch( IOException exc ) {
			LoggerFactory.get( "norterex.command" ).info( "no running instance: " + exc.getMessage() );
			return null;
		}
	}

	/** The command server's port, from the port file the running instance wrote. */
	static int getPort( @NotNull AppLocations locations ) throws IOException {
		final String text = new String( Files.readAllBytes( getPortFile( locations ).toPath() ), StandardCharsets.US_ASCII ).trim();
		try {
			return Integer.parseInt( text );
		} catch( NumberFormatException exc ) {
			throw new IOException( "invalid port file content: " + text );
		}
	}

	/**
	 * Sends "command\targ..." to the command server on the port and returns the fields of its
	 * one-line, tab-separated reply; timeoutMillis 0 waits for it as long as it takes.
	 */
	@NotNull
	public static List<String> request( int port, int timeoutMillis, @NotNull String command, @NotNull String... args ) throws IOException {
		try( Socket socket = new Socket( InetAddress.getLoopbackAddress(), port ) ) {
			socket.setSoTimeout( timeoutMillis );
			new PrintWriter( socket.getOutputStream(), true, StandardCharsets.UTF_8 ).println( args.length > 0 ? command + "\t" + String.join( "\t", args ) : command );
			final String reply = new BufferedReader( new InputStreamReader( socket.getInputStream(), StandardCharsets.UTF_8 ) ).readLine();
			if( reply == null ) {
				throw new EOFException( "no reply to " + command );
			}
			return Arrays.asList( reply.split( "\t", -1 ) );
		}
	}

	@NotNull
	static String nonNull( String value ) {
		return value != null ? value : "";
	}
}
