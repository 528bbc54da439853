package norterex;

import java.io.BufferedReader;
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
		return "ok".equals( send( locations, request.getTarget().name() + "\t" + nonNull( request.getPath() ) + "\t" + nonNull( request.getAnchorCommit() ) ) );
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

	private static String send( @NotNull AppLocations locations, @NotNull String line ) {
		try {
			final int port = Integer.parseInt( new String( Files.readAllBytes( getPortFile( locations ).toPath() ), StandardCharsets.US_ASCII ).trim() );
			try( Socket socket = new Socket( InetAddress.getLoopbackAddress(), port ) ) {
				socket.setSoTimeout( 30000 );
				new PrintWriter( socket.getOutputStream(), true, StandardCharsets.UTF_8 ).println( line );
				return new BufferedReader( new InputStreamReader( socket.getInputStream(), StandardCharsets.UTF_8 ) ).readLine();
			}
		} catch( IOException | NumberFormatException exc ) {
			LoggerFactory.get( "norterex.command" ).info( "no running instance: " + exc.getMessage() );
			return null;
		}
	}

	@NotNull
	static String nonNull( String value ) {
		return value != null ? value : "";
	}
}
