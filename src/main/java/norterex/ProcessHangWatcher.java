package norterex;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user whether to end the process when an operation is still busy a while after
 * authentication started (a hidden credential prompt makes it hang).
 */
public abstract class ProcessHangWatcher {
	private final String hint;
	private final GitSettings settings;
	private final BusyTrackingMonitor monitor;
	private final EdtContext dialogMonitor;
	private volatile boolean exitRequested;
	private volatile String command = "git";
	private volatile boolean ended;
	private ProcessNotRespondingDialog dialog;

	protected ProcessHangWatcher(@Nullable String hint, @NotNull GitSettings settings, @Nullable BusyTrackingMonitor monitor, @Nullable EdtContext dialogMonitor) {
		this.hint = hint;
		this.settings = settings;
		this.monitor = monitor;
		this.dialogMonitor = dialogMonitor;
	}

	protected void startWatch() {
		if (monitor == null || dialogMonitor == null) {
			return;
		}
		final Timer timer = new Timer("process-hang-watch", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if (monitor.hasActiveOperations()) {
					settings.schedule(ProcessHangWatcher.this::askExit);
				}
			}
		}, Settings2.getInt("process.hangTimeoutSeconds", 1, 3600, 30) * 1000L);
	}

	private void askExit() {
		Display.getDefault().syncExec(() -> {
			// While the process's own question (host key, login) is open, the process waits for the user: the watch starts again.
			final Shell active = Display.getDefault().getActiveShell();
			if (!ended && active != null && active != dialogMonitor.getShell()) {
				startWatch();
			} else if (!ended) {
				dialog = new ProcessNotRespondingDialog(command, dialogMonitor, hint);
				exitRequested = dialog.open() == BaseDialog.OK;
				dialog = null;
			}
		});
	}

	/** The process ended: an open "Process Not Responding" dialog goes away. */
	void processEnded() {
		ended = true;
		Display.getDefault().asyncExec(() -> {
			if (dialog != null) {
				dialog.closeDialog();
			}
		});
	}

	/** The command line the dialog shows. */
	void setCommand(@NotNull String command) {
		this.command = command;
	}

	/** The process's cancel check, which also ends it once the user chose "Exit Process". */
	@NotNull
	protected CancelCheck exitCheck(@NotNull CancelCheck check) {
		return () -> exitRequested || check.isCancelled();
	}

	/** True once the user chose "Exit Process". */
	public boolean isExitRequested() {
		return exitRequested;
	}
}
