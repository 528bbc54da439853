package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.q.gui.OptionGroup;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Collects the titled option groups of panels, and runs a panel's tasks with its tool bar disabled
 * meanwhile: on the calling thread when blocking, else on a background thread.
 */
public final class OptionsBuilder {
	private final ToolBar toolBar;
	private final boolean blocking;
	private final boolean cancelOnDispose;
	private final Map groups = new LinkedHashMap();

	public OptionsBuilder(ToolBar toolBar, boolean blocking, boolean cancelOnDispose) {
		this.toolBar = toolBar;
		this.blocking = blocking;
		this.cancelOnDispose = cancelOnDispose;
	}

	public void add(String title, OptionGroup group) {
		groups.put(title, group);
	}

	public void run(Task task) {
		setEnabled(false);
		if (blocking) {
			try {
				task.run(this::isCancelled);
			}
			finally {
				setEnabled(true);
			}
			return;
		}
		Thread thread = new Thread(() -> {
			try {
				task.run(this::isCancelled);
			}
			finally {
				Display.getDefault().asyncExec(() -> setEnabled(true));
			}
		}, "Options-Task");
		thread.setDaemon(true);
		thread.start();
	}

	private boolean isCancelled() {
		return cancelOnDispose && (toolBar == null || toolBar.isDisposed());
	}

	private void setEnabled(boolean enabled) {
		if (toolBar != null && !toolBar.isDisposed()) {
			toolBar.setEnabled(enabled);
		}
	}
}
