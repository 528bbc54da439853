/*
 * The start action and its nested Profiler manage one Flight Recorder recording. The stop action
 * shares the same Profiler, and both actions key their applicability to isRunning, so only one of
 * them applies at a time.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import jdk.jfr.Configuration;
import jdk.jfr.Recording;
import org.jetbrains.annotations.NotNull;

/** Debug: starts a Java Flight Recorder profile of the application. */
final class DebugStartProfilingAction extends ActionBase {
	private final Profiler profiler;

	DebugStartProfilingAction(@NotNull Profiler profiler) {
		super("Start Profiling");
		this.profiler = profiler;
	}

	@Override
	protected boolean isApplicable() {
		return !profiler.isRunning();
	}

	@Override
	protected void perform() {
		try {
			profiler.start();
		}
		catch (IOException | ParseException ex) {
			LoggerFactory.get("norterex.debug").warn("profiling can't start", ex);
		}
	}

	/** One flight recording at a time; stopping writes it into the directory. */
	static final class Profiler {
		private final File directory;
		/**
		 * Non-null exactly while a recording runs; stop sets it back to null.
		 */
		private Recording recording;

		Profiler(@NotNull File directory) {
			this.directory = directory;
		}

		boolean isRunning() {
			return recording != null;
		}

		void start() throws IOException, ParseException {
			// Uses the JDK's predefined "profile" settings; if reading them throws, recording is
			// left unchanged.
			recording = new Recording(Configuration.getConfiguration("profile"));
			recording.start();
		}

		/**
		 * Must only be called while running, as recording is used without a null check.
		 */
		@NotNull File stop() throws IOException {
			File file = new File(directory, "profile-" + System.currentTimeMillis() + ".jfr");
			directory.mkdirs();
			try {
				recording.dump(file.toPath());
			}
			finally {
				recording.close();
				recording = null;
			}
			return file;
		}
	}
}
