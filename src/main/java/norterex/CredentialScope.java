package norterex;

import org.jetbrains.annotations.Nullable;

/** Where stored credentials are unlocked or saved: the window that may ask for the master password. */
public interface CredentialScope {
	/** Null for background work, which cannot ask. */
	@Nullable
	EdtContext getContext();
}
