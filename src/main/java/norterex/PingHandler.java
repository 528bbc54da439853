package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Answers "ping", so a client can tell that this instance is alive.
 */
public final class PingHandler implements CommandServer.Handler {
	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		return "ping".equals( command ) ? "ok" : null;
	}
}
