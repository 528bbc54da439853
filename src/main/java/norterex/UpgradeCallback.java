package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * What the update check asks of the program: whether the licence allows a version released on a
 * date, and taking over the settings of the previous version.
 */
public interface UpgradeCallback {
	boolean isDateAccepted(@NotNull String accessToken, @NotNull Date expiryDate);

	/** False if the settings could not be taken over. */
	boolean upgrade(@NotNull String oldClientId, @NotNull String newClientId, int delay, @NotNull StatusSink progress);
}
