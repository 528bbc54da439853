package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

public final class UiQueue {
	private UiQueue() {
	}

	/** Runs the runnable later on the UI thread. */
	public static void post( @NotNull UiRunnable runnable ) {
		GuiThread.asyncExec( runnable );
	}
}
