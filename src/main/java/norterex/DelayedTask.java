package norterex;

import com.miratra.q.gui.Dispatch;

/**
 * Runs execute on the UI thread a delay after schedule, once for all schedules within the delay.
 * With immediate the delay counts from the first schedule; otherwise each schedule restarts it.
 * Nothing runs once the owner is disposed.
 */
public abstract class DelayedTask {
	private final int delay;
	private final boolean immediate;
	private final Object owner;
	private int generation;
	private boolean pending;

	protected DelayedTask(int delay, boolean immediate, Object owner) {
		this.delay = delay;
		this.immediate = immediate;
		this.owner = owner;
	}

	protected abstract void execute();

	/** May be called from any thread. */
	public void schedule() {
		Dispatch.asyncExec(this::start, owner);
	}

	public void trigger() {
		schedule();
	}

	private void start() {
		if (pending && immediate) {
			return;
		}
		pending = true;
		int current = ++generation;
		Dispatch.runDelayed(delay, () -> Dispatch.asyncExec(() -> {
			if (current == generation) {
				pending = false;
				execute();
			}
		}, owner));
	}
}
