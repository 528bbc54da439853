package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Local socket through which later NorteRex processes and the askpass helper pass their requests.
 * A request is one line "command\targ...", the answer one line of tab-separated fields: the first
 * handler's reply, or "unknown".
 */
public final class CommandServer {
	/** Answers one command, or returns null if the command is not its own. */
	public interface Handler {
		@Nullable
		String handle( @NotNull String command, @NotNull String[] args );
	}

	/**
	 * Accepts every request no other handler answers until the main window's context is set, then
	 * hands the held ones to the other handlers on the background queue, after startup has finished.
	 */
	public static final class ContextHandler implements Handler {
		private final List<String[]> held = new ArrayList<>();
		private CommandServer server;
		private Object context;

		@Nullable
		@Override
		public synchronized String handle( @NotNull String command, @NotNull String[] args ) {
			if( context != null || server == null ) {
				return null;
			}
			final String[] request = new String[args.length + 1];
			request[0] = command;
			System.arraycopy( args, 0, request, 1, args.length );
			held.add( request );
			return "ok";
		}

		public synchronized void setContext( @NotNull Object context ) {
			this.context = context;
			for( String[] request : held ) {
				final String[] args = new String[request.length - 1];
				System.arraycopy( request, 1, args, 0, args.length );
				server.runnableQueue.schedule( () -> server.dispatch( request[0], args ) );
			}
			held.clear();
		}
	}

	/** "status": the repositories open in the main window, tab-separated. */
	public static final class StatusHandler implements Handler {
		private final MainWindow.Projects status;

		public StatusHandler( @NotNull MainWindow.Projects status ) {
			this.status = status;
		}

		@Override
		public String handle( @NotNull String command, @NotNull String[] args ) {
			if( !"status".equals( command ) ) {
				return null;
			}
			final StringBuilder reply = new StringBuilder( "ok" );
			for( java.io.File path : status.getOpenPaths() ) {
				reply.append( '\t' ).append( path.getPath() );
			}
			return reply.toString();
		}
	}

	private static volatile CommandServer instance;

	private final ServerSocket socket;
	private final GitSettings runnableQueue;
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private ContextHandler contextHandler;

	CommandServer( @NotNull ServerSocket socket, @NotNull GitSettings runnableQueue ) {
		this.socket = socket;
		this.runnableQueue = runnableQueue;
	}

	/** The server this instance runs, or null if none was installed. */
	@Nullable
	public static CommandServer getInstance() {
		return instance;
	}

	/** Adds a handler; the context handler is asked last, for requests no other handler answers. */
	public void addHandler( @NotNull Handler handler ) {
		if( handler instanceof ContextHandler ) {
			contextHandler = (ContextHandler)handler;
			contextHandler.server = this;
		} else {
			handlers.add( handler );
		}
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	void start() {
		instance = this;
		final Thread thread = new Thread( this::acceptLoop, "command server" );
		thread.setDaemon( true );
		thread.start();
	}

	/** Each client gets its own thread, as answering it may wait for the user (e.g. a login dialog). */
	private void acceptLoop() {
		while( !socket.isClosed() ) {
			try {
				final Socket client = socket.accept();
				final Thread thread = new Thread( () -> serve( client ), "command client" );
				thread.setDaemon( true );
				thread.start();
			} catch( IOException exc ) {
				LoggerFactory.get( "norterex.command" ).warn( "command server: " + exc.getMessage() );
			}
		}
	}

	private void serve( @NotNull Socket client ) {
		try( client ) {
			final BufferedReader in = new BufferedReader( new InputStreamReader( client.getInputStream(), StandardCharsets.UTF_8 ) );
			final PrintWriter out = new PrintWriter( client.getOutputStream(), true, StandardCharsets.UTF_8 );
			final String line = in.readLine();
			if( line != null ) {
				final String[] parts = line.split( "\t", -1 );
				final String[] args = new String[parts.length - 1];
				System.arraycopy( parts, 1, args, 0, args.length );
				out.println( dispatch( parts[0], args ) );
			}
		} catch( IOException exc ) {
			LoggerFactory.get( "norterex.command" ).warn( "command server: " + exc.getMessage() );
		}
	}

	@NotNull
	String dispatch( @NotNull String command, @NotNull String[] args ) {
		for( Handler handler : handlers ) {
			final String reply = handler.handle( command, args );
			if( reply != null ) {
				return reply;
			}
		}
		final String held = contextHandler != null ? contextHandler.handle( command, args ) : null;
		return held != null ? held : "unknown";
	}
}
