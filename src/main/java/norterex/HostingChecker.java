package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the configuration of a hosting provider (Preferences, Hosting Providers). */
public interface HostingChecker {
	void configure(@NotNull HostingProvider provider, @NotNull EdtContext context);
}
