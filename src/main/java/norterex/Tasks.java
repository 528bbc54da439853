package norterex;

import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a ProgressHandle off the display thread, in a progress window with Cancel when cancelable,
 * and its result step on the display thread.
 * Failures are shown as an error dialog; a cancelled task (ScanException) ends quietly.
 */
public final class Tasks {
	private Tasks() {
	}

	/**
	 * @param owner the task's title, or the shell it belongs to
	 */
	public static void run(@NotNull ProgressHandle task, @NotNull GitSettings context, Object owner, boolean modal, boolean cancelable, @NotNull ErrorHandlerAdapter errors, @NotNull EdtContext ui) {
		final String title = owner instanceof String ? (String) owner : task.getClass().getSimpleName();
		final Thread thread = new Thread(() -> {
			final ProgressDialogs.TaskWindow window = ProgressDialogs.open(title, cancelable);
			try {
				final EdtAction step = task.run(window, window);
				if (step != null) {
					Dispatch.invokeLater(() -> step.runInEdt(errors.getContext()), ui);
				}
			}
			catch (ScanException ex) {
				// cancelled
			}
			catch (RuntimeException ex) {
				Dispatch.invokeLater(() -> MessageDialogs.showError(title, title + " failed.", String.valueOf(ex.getMessage()), false, ui), ui);
			}
			finally {
				window.close();
			}
		}, title);
		thread.setDaemon(true);
		thread.start();
	}
}
