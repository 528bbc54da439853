package norterex;

/**
 * Debug: runs the garbage collector and logs the memory in use before and after.
 */
final class DebugGcAction extends ActionBase {
	DebugGcAction() {
		super("Run Garbage Collector");
	}

	@Override
	protected void perform() {
		final Runtime runtime = Runtime.getRuntime();
		final long before = runtime.totalMemory() - runtime.freeMemory();
		System.gc();
		LoggerFactory.get("norterex.debug").info("memory in use: " + before / 1024 + " KB before gc, " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB after");
	}
}
