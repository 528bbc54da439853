package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a refresh on the display thread, after an optional delay. Requests made while one is
 * pending are merged into it.
 */
final class Refresher {
	private final Runnable action;
	private final int delayMillis;
	private boolean pending;

	Refresher(Object node, OutputView view) {
		this(() -> view.refresh(node), 0);
	}

	Refresher(Runnable action, int delayMillis) {
		this.action = action;
		this.delayMillis = delayMillis;
	}

	void refresh() {
		synchronized (this) {
			if (pending) {
				return;
			}
			pending = true;
		}
		Display display = Display.getDefault();
		display.asyncExec(() -> display.timerExec(delayMillis, () -> {
			synchronized (this) {
				pending = false;
			}
			action.run();
		}));
	}
}
