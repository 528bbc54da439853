/*
 * Output sink that drops every line and hands out CommandOutputListener.NONE; OutputSink.NONE is
 * one instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NullOutputSink implements OutputSink {

	@Override
	public CommandOutputListener getSink() {
		return CommandOutputListener.NONE;
	}

	@Override
	public void writeOutput(@NotNull String line) {}

	@Override
	public void writeError(@NotNull String line) {}
}
