package norterex;

import org.jetbrains.annotations.NotNull;

/** What background commands of the Log window need from it: where they register and report. */
interface LogViewHost extends NodeSource {
	@NotNull
	CommandMarker getCommandMarker();

	@NotNull
	CommandRegistry getCommandRegistry();

	@NotNull
	ContentKey getContentKey();
}
