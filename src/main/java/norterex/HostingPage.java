package norterex;

import org.jetbrains.annotations.NotNull;

/** A setup page about hosting provider accounts. */
abstract class HostingPage extends ConfigPage {
	protected HostingPage(@NotNull String name, @NotNull Context controller) {
		super(name, controller);
	}
}
