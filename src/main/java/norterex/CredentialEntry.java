package norterex;

import org.jetbrains.annotations.NotNull;

/** A row of the known credentials: what it is for, its password and how to forget it. */
public final class CredentialEntry implements Credential {
	private final String type;
	private final String location;
	private final String details;
	private final StoredSecret secret;
	private final Runnable remover;

	public CredentialEntry(@NotNull String type, @NotNull String location, String details, @NotNull StoredSecret secret, @NotNull Runnable remover) {
		this.type = type;
		this.location = location;
		this.details = details;
		this.secret = secret;
		this.remover = remover;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getDetails() {
		return details != null ? details : "";
	}

	public String getDisplayName() {
		return type + ": " + location;
	}

	@NotNull
	public StoredSecret getCredential() {
		return secret;
	}

	/** Forgets the credential and its stored password. */
	public void remove() {
		remover.run();
		secret.remove();
	}
}
