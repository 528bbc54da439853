package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PKCS12 client certificate file for a server and its stored password. getPassword is the
 * error of the last use, shown when the user is asked again; null once it worked.
 */
public final class KeyStoreEntry {
	private final String server;
	private final File file;
	private final StoredSecret secret;
	private String error;

	public KeyStoreEntry(@NotNull String server, @Nullable File file, @NotNull StoredSecret secret) {
		this.server = server;
		this.file = file;
		this.secret = secret;
	}

	@NotNull
	public String getServer() {
		return server;
	}

	@Nullable
	public File getFile() {
		return file;
	}

	@NotNull
	public StoredSecret getSecret() {
		return secret;
	}

	@Nullable
	public synchronized String getPassword() {
		return error;
	}

	public synchronized void setPassword(@Nullable String error) {
		this.error = error;
	}
}
