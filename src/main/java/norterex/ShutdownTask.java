package norterex;

/** Work done when the program exits (see ShutdownHooks). */
public abstract class ShutdownTask implements Runnable {
	protected abstract void cleanup();

	@Override
	public final void run() {
		cleanup();
	}
}
