/*
 * Registers the Help menu's log-file and website items and the Debug menu's items, each under its
 * ActionIds key, mostly as lambdas wrapped by ActionBase.of. The log-file and website items open
 * through browse, which turns a launch failure into an error dialog over the host's shell. Two
 * pieces of static state last across calls: the list that keeps allocated buffers reachable, and
 * the dump thread, whose presence decides whether the next toggle starts or stops dumping. Thread
 * dumps and the endless operation run on their own threads, so the menu call returns at once.
 */
package norterex;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * The Help menu's log-file and website items and the Debug menu's dumps,
 * logs, faults and stress items of the main window (MenuFactory ids).
 */
public final class DiagnosticActions {
	/**
	 * Receives the periodic thread dumps, the allocation totals and the silent exception.
	 */
	private static final Logger2 LOG = LoggerFactory.get("norterex.debug");
	/** What Allocate RAM holds, so that it stays allocated. */
	private static final List<byte[]> allocated = new ArrayList<>();
	/**
	 * Non-null exactly while a dump thread is running; it is only written inside the synchronized
	 * toggleThreadDumps, and volatile makes the latest value visible to other threads.
	 */
	private static volatile Thread threadDumps;

	private DiagnosticActions() {
	}

	public static void register(@NotNull ActionRegistry actions, @NotNull EdtContext host, @NotNull AppLocations locations, @NotNull TriggerService triggerService) {
		// Opens the settings root, the same directory the heap dump is written to.
		actions.register(ActionBase.of(LogFilesText.getLabel(), () -> browse(locations.getSettingsRoot().getAbsolutePath(), "The log files", host)), ActionIds.SHOW_LOG_FILES);
		// The "websiteUrl" setting wins; the literal is only the fallback when it is not set.
		actions.register(ActionBase.of(WebsiteText.LABEL, () -> browse(Settings2.getString("websiteUrl", "https://www.vendor.example/norterex"), "The website", host)), ActionIds.WEBSITE);

		actions.register(ActionBase.of("Create Periodical Thread Dumps", DiagnosticActions::toggleThreadDumps), ActionIds.CREATE_THREAD_DUMPS);
		actions.register(new LogOpenRepositoriesAction(LocalChangeActions.REPOSITORIES), ActionIds.LOG_OPEN_REPOSITORIES);
		// Each press flips the current tracing state, so the same item both starts and stops it.
		actions.register(ActionBase.of("Starting Tracing Refreshing", () -> RepositoryRefresh.setTracing(!RepositoryRefresh.isTracing())), ActionIds.TRACE_REFRESHING);
		actions.register(ActionBase.of("Log File Monitor Events", () -> triggerService.setLogEvents(!triggerService.isLogEvents())), ActionIds.LOG_FILE_MONITOR_EVENTS);
		actions.register(ActionBase.of("Log File Monitor State", triggerService::logState), ActionIds.LOG_FILE_MONITOR_STATE);
		actions.register(ActionBase.of("Create Heap Dump", () -> createHeapDump(locations, host)), ActionIds.CREATE_HEAP_DUMP);
		actions.register(new ResourceCleanupTask(), ActionIds.RUN_GC);
		actions.register(new DebugThrowExceptionAction(), ActionIds.THROW_VISIBLE_EXCEPTION);
		// The exception is only created and passed to the logger, never thrown, so the action
		// returns normally and only the log shows it.
		actions.register(ActionBase.of("Throw Silent Exception", () -> LOG.error("silent exception", new IllegalStateException("Thrown by the debug action on purpose"))), ActionIds.THROW_SILENT_EXCEPTION);
		actions.register(ActionBase.of("Allocate RAM", DiagnosticActions::allocateRam), ActionIds.ALLOCATE_RAM);
		actions.register(ActionBase.of("Start Endless Operation", DiagnosticActions::startEndlessOperation), ActionIds.START_ENDLESS_OPERATION);
	}

	/** Fails if no program opens the url. */
	static void browse(String url) {
		// Program.launch returns false when the platform finds no program for the string, which
		// becomes the exception caught by the three-argument overload.
		if (!Program.launch(url)) {
			throw new IllegalStateException("No program opens " + url);
		}
	}

	/** Shows an error, as Online Documentation does, if no program opens the url. */
	private static void browse(String url, String what, EdtContext host) {
		try {
			browse(url);
		}
		catch (RuntimeException exc) {
			// The failure text is shown as the detail, application-modal, over the host's shell.
			Dialogs.showError(AppInfo.getName(), what + " can't be opened.", exc.toString(), true, host.getShell());
		}
	}

	/** Logs the stacks of all threads every ten seconds; a second call stops it. */
	private static synchronized void toggleThreadDumps() {
		if (threadDumps != null) {
			// Interrupting ends the loop whether the thread is sleeping or dumping: with the flag
			// set, the next sleep throws InterruptedException at once.
			threadDumps.interrupt();
			threadDumps = null;
			return;
		}
		threadDumps = new Thread(() -> {
			try {
				while (true) {
					StringBuilder dump = new StringBuilder("thread dump:\n");
					for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
						dump.append(info);
					}
					LOG.info(dump.toString());
					Thread.sleep(10000);
				}
			}
			catch (InterruptedException ex) {
				LOG.info("thread dumps stopped");
			}
		}, "thread dumps");
		// Daemon, so a running dump loop never keeps the JVM alive at exit.
		threadDumps.setDaemon(true);
		threadDumps.start();
	}

	private static void createHeapDump(AppLocations locations, EdtContext host) {
		// The millisecond timestamp keeps successive dumps from overwriting each other, as in
		// heap-<millis>.hprof.
		File file = new File(locations.getSettingsRoot(), "heap-" + System.currentTimeMillis() + ".hprof");
		try {
			// HotSpot's diagnostic bean; the true argument writes only live objects.
			ManagementFactory.newPlatformMXBeanProxy(ManagementFactory.getPlatformMBeanServer(), "com.sun.management:type=HotSpotDiagnostic", com.sun.management.HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
			Dialogs.showMessage("Create Heap Dump", "The heap dump has been written.", file.getPath(), false, host.getShell());
		}
		catch (Exception ex) {
			// Any failure, including a JVM without the HotSpot bean, ends in this error dialog
			// instead of propagating.
			Dialogs.showError("Create Heap Dump", "The heap dump can't be written.", ex.getMessage(), false, host.getShell());
		}
	}

	/** Holds another 100 MB, so that low memory can be tried. */
	private static void allocateRam() {
		// 100 << 20 is 104,857,600 bytes, that is 100 MiB; keeping it in the list stops the
		// garbage collector from reclaiming it.
		allocated.add(new byte[100 << 20]);
		// The total is computed from the list size, so the third call logs "allocated 300 MB".
		LOG.info("allocated " + allocated.size() * 100 + " MB");
	}

	/** An operation that never ends by itself: its task window runs until Cancel is pressed. */
	private static void startEndlessOperation() {
		ProgressDialogs.TaskWindow window = ProgressDialogs.open("Endless Operation", true);
		new Thread(() -> {
			long seconds = 0;
			// Cancellation is polled once per loop, so the window closes at most about a second
			// after Cancel is pressed.
			while (!window.isCancelled()) {
				window.setMessage("Running for " + seconds++ + " s");
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ex) {
					break;
				}
			}
			// Reached both after Cancel and after an interrupt, so the task window is closed
			// either way.
			window.close();
		}, "endless operation").start();
	}
}
