package norterex;

import org.jetbrains.annotations.NotNull;

public interface OutputSink {

	/**
	 * NONE drops all lines and returns Listener2.NONE as its sink.
	 */
	OutputSink NONE = new NullOutputSink();

	Listener2 getSink();
	void writeOutput(@NotNull String line);
	void writeError(@NotNull String line);
}
