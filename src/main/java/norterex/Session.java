package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One command's run in the output pane: its output goes to the sink, and finishing closes the entry.
 */
public interface Session {

	OutputSink asSink();

	void appendRaw(@NotNull String text);

	void finish();

	void finishWith(String message, boolean failed);
}
