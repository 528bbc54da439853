package norterex;

import com.miratra.common.gui.Dispatch;

/**
 * Work run once in the background: load does it off the display thread; when it succeeds,
 * onUpdate gets the monitor on the display thread.
 */
public abstract class MonitoredTask {
	private final TaskMonitor monitor;
	private String title;
	private String description;

	protected MonitoredTask(TaskMonitor monitor) {
		this.monitor = monitor;
	}

	protected abstract boolean load(TaskMonitor monitor);

	protected abstract void onUpdate(Object update);

	protected void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** Starts the work. */
	protected void initialize() {
		Thread thread = new Thread(() -> {
			if (load(monitor)) {
				Dispatch.runAsync(() -> onUpdate(monitor));
			}
		}, title);
		thread.setDaemon(true);
		thread.start();
	}
}
