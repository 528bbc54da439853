package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository on a hosting server, named "owner/name".
 */
public interface HostedRepository {
	@NotNull UrlBuilder getServer();

	@NotNull String getFullName();
}
