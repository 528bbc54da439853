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

	/** Opens the URL in the system browser (not through the queue, which startup may keep busy, e.g. in the licence dialog). */
	public static void open( @NotNull String url ) {
		GuiThread.asyncExec( () -> Program.launch( url ) );
	}
}
