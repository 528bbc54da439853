package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Hands work that must not block the UI thread to the executor installed at startup.
 */
public final class Dispatcher {
	private static volatile DispatchTask executor;

	private Dispatcher() {
	}

	public static void dispatch( @NotNull DispatchTask task ) {
		executor = task;
	}

	/** Opens the URL in the system browser. */
	public static void open( @NotNull String url ) {
		executor.execute( () -> GuiThread.asyncExec( () -> Program.launch( url ) ) );
	}
}
