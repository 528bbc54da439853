package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Makes the scope in which stored credentials are unlocked or saved: the window that may ask for
 * the master password, or none for background work.
 */
public final class CredentialScopes {
	private CredentialScopes() {
	}

	public static CredentialScope of(@Nullable EdtContext monitor) {
		return () -> monitor;
	}
}
