package norterex;

import org.jetbrains.annotations.NotNull;

public interface OutputSink {

	/**
	 * NONE drops all lines and returns CommandOutputListener.NONE as its sink.
	 */
	OutputSink NONE = new NullOutputSink();

	CommandOutputListener getSink();
	void writeOutput(@NotNull String line);
	void writeError(@NotNull String line);
}
