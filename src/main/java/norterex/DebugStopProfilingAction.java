/*
 * Applicable only while the shared Profiler runs; stops the recording and logs the path of the
 * written .jfr file.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Debug: stops the profile and writes it to a file. */
final class DebugStopProfilingAction extends ActionBase {
	private final DebugStartProfilingAction.Profiler profiler;

	DebugStopProfilingAction(@NotNull DebugStartProfilingAction.Profiler profiler) {
		super("Stop Profiling");
		this.profiler = profiler;
	}

	@Override
	protected boolean isApplicable() {
		return profiler.isRunning();
	}

	@Override
	protected void perform() {
		Logger2 log = LoggerFactory.get("norterex.debug");
		try {
			log.info("profile written to " + profiler.stop());
		}
		catch (IOException ex) {
			log.warn("profile can't be written", ex);
		}
	}
}
