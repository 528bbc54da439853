package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * The background queue: runs scheduled work one after another on one daemon thread, in order.
 */
public final class MemorySettings extends GitSettings {
	private final ExecutorService executor = Executors.newSingleThreadExecutor( runnable -> {
		final Thread thread = new Thread( runnable, "background queue" );
		thread.setDaemon( true );
		return thread;
	} );

	public void schedule( @NotNull Runnable runnable ) {
		executor.execute( () -> {
			try {
				runnable.run();
			} catch( RuntimeException exc ) {
				LoggerFactory.get( "norterex.queue" ).error( "background task failed", exc );
			}
		} );
	}
}
