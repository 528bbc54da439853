package norterex;

import org.jetbrains.annotations.NotNull;

/** The proxy settings being checked and the window to report over. */
public final class ProxyContext {
	final SettingsStore settings;
	final EdtContext owner;

	public ProxyContext(@NotNull SettingsStore settings, @NotNull EdtContext owner) {
		this.settings = settings;
		this.owner = owner;
	}
}
