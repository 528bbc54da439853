package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command whose output the output view shows in an entry of its own.
 */
public interface Command {

	/**
	 * Identifies the command, e.g. to look up its parameters.
	 */
	@NotNull
	String getId();

	/**
	 * Writes a line of the command's own output to its entry.
	 */
	default void writeTo(@NotNull OutputEntry entry, @NotNull String text) {
		entry.appendOutput(text, false);
	}
}
