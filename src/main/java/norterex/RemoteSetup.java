package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A hosting provider configuration that may authenticate with an access token.
 */
public interface RemoteSetup extends RemoteConfig {
	@Nullable
	String getAccessToken();

	boolean isGitHub();

	boolean isEnterprise();
}
